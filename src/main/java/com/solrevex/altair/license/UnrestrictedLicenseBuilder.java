package com.solrevex.altair.license;

import java.util.Objects;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

/**
 * A {@link StudioLicenseConstraints} builder for unrestricted licenses with setter methods to
 * configure some of the constraints.
 *
 */
public class UnrestrictedLicenseBuilder {

	/**
	 * Defaults are the type maximums, so a builder with nothing set yields an effectively
	 * unlimited license.
	 */
	private IntSupplier numberOfAllowedThreads = () -> Integer.MAX_VALUE;
	private IntSupplier numberOfAllowedBackgroundThreads = () -> Integer.MAX_VALUE;
	private IntSupplier numberOfAllowedParallelProcesses = () -> Integer.MAX_VALUE;
	private LongSupplier numberOfRows = () -> Long.MAX_VALUE;

	/**
	 * Sets a supplier that returns the number of allowed threads for this license (similar to
	 * {@link #setNumberOfAllowedThreads(int)}).
	 *
	 * @param numberOfAllowedThreads
	 * 		the new supplier
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfAllowedThreads(IntSupplier numberOfAllowedThreads) {
		// A null supplier keeps the previous supplier rather than failing, so the constraints
		// constructor never sees null from this builder.
		this.numberOfAllowedThreads = Objects.requireNonNullElse(numberOfAllowedThreads, this.numberOfAllowedThreads);
		return this;
	}

	/**
	 * Sets the number of allowed threads for this license. Instead of changing the value later,
	 * consider using {@link #setNumberOfAllowedThreads(IntSupplier)} if you'd like flexibility.
	 *
	 * @param numberOfAllowedThreads
	 * 		the new value
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfAllowedThreads(int numberOfAllowedThreads) {
		// The constant is captured in a lambda, so both setter variants store the same kind of
		// field and the last call wins.
		this.numberOfAllowedThreads = () -> numberOfAllowedThreads;
		return this;
	}

	/**
	 * Sets a supplier that returns the number of allowed background threads for this license
	 * (similar to {@link #setNumberOfAllowedBackgroundThreads(int)}).
	 *
	 * @param numberOfAllowedBackgroundThreads
	 * 		the new supplier
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfAllowedBackgroundThreads(IntSupplier numberOfAllowedBackgroundThreads) {
		this.numberOfAllowedBackgroundThreads = Objects
				.requireNonNullElse(numberOfAllowedBackgroundThreads, this.numberOfAllowedBackgroundThreads);
		return this;
	}

	/**
	 * Sets the number of allowed background threads for this license. Instead of changing the value
	 * later, consider using {@link #setNumberOfAllowedBackgroundThreads(IntSupplier)} if you'd like
	 * flexibility.
	 *
	 * @param numberOfAllowedBackgroundThreads
	 * 		the new value
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfAllowedBackgroundThreads(int numberOfAllowedBackgroundThreads) {
		this.numberOfAllowedBackgroundThreads = () -> numberOfAllowedBackgroundThreads;
		return this;
	}

	/**
	 * Sets a supplier that returns the number of allowed parallel processes for this license
	 * (similar to {@link #setNumberOfAllowedParallelProcesses(int)}).
	 *
	 * @param numberOfAllowedParallelProcesses
	 * 		the new supplier
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfAllowedParallelProcesses(IntSupplier numberOfAllowedParallelProcesses) {
		this.numberOfAllowedParallelProcesses = Objects
				.requireNonNullElse(numberOfAllowedParallelProcesses, this.numberOfAllowedParallelProcesses);
		return this;
	}

	/**
	 * Sets the number of allowed parallel processes for this license. Instead of changing the value
	 * later, consider using {@link #setNumberOfAllowedParallelProcesses(IntSupplier)} if you'd like
	 * flexibility.
	 *
	 * @param numberOfAllowedParallelProcesses
	 * 		the new value
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfAllowedParallelProcesses(int numberOfAllowedParallelProcesses) {
		this.numberOfAllowedParallelProcesses = () -> numberOfAllowedParallelProcesses;
		return this;
	}

	/**
	 * Sets the number of allowed rows for this license as constant value.
	 *
	 * @param numberOfRows
	 * 		the new value
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfRows(int numberOfRows) {
		// Takes an int but widens it into a long supplier; values beyond Integer.MAX_VALUE need
		// the LongSupplier overload.
		this.numberOfRows = () -> numberOfRows;
		return this;
	}

	/**
	 * Sets a supplier that returns the number of allowed rows for this license.
	 *
	 * @param numberOfRows
	 * 		the new supplier
	 * @return this object
	 */
	public UnrestrictedLicenseBuilder setNumberOfRows(LongSupplier numberOfRows) {
		// Null keeps the previous supplier, matching the thread setters.
		this.numberOfRows = Objects.requireNonNullElse(numberOfRows, this.numberOfRows);
		return this;
	}

	/**
	 * Creates a license with the current set values for the constraints configured.
	 *
	 * @return a new constraints object
	 */
	public StudioLicenseConstraints createUnrestrictedLicense() {
		// The suppliers themselves are passed, not their current values, so a supplier's later
		// results show up in the created license; further setter calls on this builder do not
		// affect it.
		return new UnrestrictedLicenseConstraints(numberOfAllowedThreads, numberOfAllowedBackgroundThreads,
				numberOfAllowedParallelProcesses, numberOfRows);
	}

}
