package com.solrevex.altair.license;

import java.util.function.BiConsumer;

/**
 * Represents "units" drawn from Altair HH&W in order to use some functionality. The actual representation of {@link AltairUnitStatus} and amount of units depend on actual backend.
 * This interface enables an abstraction layer to better control operations with units.
 *
 *
 */
public interface ReleasableAltairUnits {

	/**
	 * Returns {@code true} if the status of this {@link ReleasableAltairUnits} is {@link AltairUnitStatus#VALID}.
	 *
	 * @return {@code true} if this can be used and will be released; {@code false} if the status is not {@link AltairUnitStatus#VALID}
	 */
	default boolean isValid() {
		// Only VALID counts, and every other status yields false. The comparison uses ==, so a
		// null status also gives false instead of throwing.
		return getStatus() == AltairUnitStatus.VALID;
	}

	/**
	 * The status of the units. If the status is not {@link AltairUnitStatus#VALID},
	 * the units themselves are invalid and will not be returned (to Altair HHW).
	 *
	 * @return the current status.
	 */
	AltairUnitStatus getStatus();

	/**
	 * Returns the product and feature name either {@code "productName:featureName"} or, if the product and feature name are identical,
	 * {@code "someName"} for simplification.
	 *
	 * @return the product and feature name for which these units are drawn.
	 */
	String getFeatureName();

	/**
	 * Returns the amount of drawn/reserved units.
	 *
	 * @return the amount of units
	 */
	int getAmount();

	/**
	 * Returns a user-friendly error message of the status.
	 *
	 * @return a message for the user.
	 */
	String getErrorMessage();

	/**
	 * Returns the drawn units to Altair HH&W. Should be called once the drawn units are not required anymore.
	 * If called before checkout, then this is basically a no-op.
	 *
	 */
	void release();

	/**
	 * Adds a listener to capture any changes in status.
	 *
	 * @param listener
	 * 		the listener that should be added.
	 */
	void addStatusChangedListener(BiConsumer<AltairUnitStatus, AltairUnitStatus> listener);
}
