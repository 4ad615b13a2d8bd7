package com.solrevex.altair.license;

/**
 * Lists the settings used to initialize Studio
 *
 *
 */
public interface StudioAltairLicenseSettings {

	/**
	 * The license framework to use
	 *
	 * @return the one of the available, see {@link LicenseFramework} enum constants
	 */
	LicenseFramework getPreferedLicenseFramework();

	/**
	 * The number of total threads used by SolreVex
	 *
	 * @return the total number of threads
	 */
	int getThreads();

	/**
	 * The number of reserved background threads
	 *
	 * @return the number of reserved background threads
	 */
	int getReservedBackgroundThreads();
}
