package com.solrevex.altair.license;

/**
 * The constraints of the licence in force for SolreVex Studio.
 *
 * @see StudioConstraintsManager
 */
public interface StudioLicenseConstraints {

	/**
	 * @return the name of the licensed edition, or {@code null} if no licence was activated
	 */
	String getProductEditionName();

	/**
	 * @return whether any licence was activated
	 */
	boolean wasAnyLicenseActivated();

	/**
	 * @return the number of allowed (foreground) threads
	 */
	int getNumberOfAllowedThreads();

	/**
	 * @return the number of allowed parallel processes
	 */
	int getNumberOfAllowedParallelProcesses();

	/**
	 * @return the licensing that these constraints come from
	 */
	LicenseType getLicenseType();

	/**
	 * @return whether this is a starter licence
	 */
	boolean isStarterLicense();

	/**
	 * @return the number of allowed rows
	 */
	long getNumberOfRows();

	/**
	 * @return the number of allowed background threads
	 */
	int getNumberOfAllowedBackgroundThreads();
}
