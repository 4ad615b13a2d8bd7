package com.solrevex.altair.license;

/**
 * Holds the {@link StudioLicenseConstraints} in force.
 */
public enum StudioConstraintsManager {
	/**
	 * No constants, it only holds the constraints in force.
	 */
	;

	/**
	 * volatile so that a value set by one thread is seen by readers on other threads without
	 * locking.
	 */
	private static volatile StudioLicenseConstraints instance;

	static void setInstance(StudioLicenseConstraints constraints) {
		instance = constraints;
	}

	/**
	 * @return the constraints in force, or {@code null} before the licence was detected
	 */
	public static StudioLicenseConstraints getInstance() {
		return instance;
	}

	/**
	 * @return whether constraints are in force
	 */
	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * @return whether the constraints in force come from the legacy SolreVex licensing
	 */
	public static boolean isSolreVexLicense() {
		// Read once into a local, so a concurrent setInstance can't swap it between the null check
		// and the type check.
		StudioLicenseConstraints constraints = instance;
		return constraints != null && constraints.getLicenseType() == LicenseType.SOLREVEX;
	}
}
