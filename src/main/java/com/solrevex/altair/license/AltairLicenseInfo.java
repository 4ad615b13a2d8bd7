package com.solrevex.altair.license;

import java.time.LocalDate;

/**
 * Class which represents locally available Altair Licenses.
 */
public interface AltairLicenseInfo {

	/**
	 * Returns the unique uuid of the license which is usable as identification number. This may be null if no
	 * license is in use.
	 *
	 * @return the uuid of the license or if it is null, the license should not be considered usable.
	 */
	String getLicenseUUID();

	/**
	 * Returns the expiration date of the license.
	 *
	 * @return the {@link LocalDate} when the license expires or null if unknown.
	 */
	LocalDate getExpirationDate();

	/**
	 * Returns the {@link AltairLicenseSource} which this license is from (if it is known). If it is unknown, the
	 * {@link #getLicenseUUID()} and {@link #getExpirationDate()} may be null.
	 *
	 * @return the source of the license (which can be unknown).
	 */
	AltairLicenseSource getLicenseSource();

	/**
	 * Returns the name of the main feature for the SolreVex Product. This can be used in debug mode to ensure that
	 * the right license is activated.
	 *
	 * @return the name of the license feature in use.
	 */
	String getFeatureName();

	/**
	 * Returns the path to the license. This can be a local file (eg. pointed to by the environment variable
	 * ALTAIR_LICENSE_PATH) or an online service.
	 *
	 * @return the path which is used to checkout the license. This may be null.
	 */
	String getLicensePath();

}
