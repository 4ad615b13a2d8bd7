package com.solrevex.altair.license;

/**
 * Lists the valid license frameworks that can be used
 *
 *
 */
public enum LicenseFramework {
	/**
	 * Use standard Altair licensing if available, else default cloud_local unit based licensing
	 */
	ALTAIR_FIRST(true),
	/**
	 * Use standard Altair licensing exclusively
	 */
	ALTAIR(true),
	/**
	 * Use legacy RM licensing, e.g., user/password
	 */
	SOLREVEX(false),
	/**
	 * Use Student licensing
	 */
	ALTAIR_STUDENT(true);

	/**
	 * True for every constant except SOLREVEX; each new constant has to pass its value through
	 * the constructor.
	 */
	private final boolean isAltair;

	LicenseFramework(boolean isAltair) {
		this.isAltair = isAltair;
	}

	/**
	 * Returns whether this framework is an Altair one.
	 *
	 * @return {@code true} if this is one of the Altair enum values; {@code false} otherwise
	 */
	public boolean isAltairLicense() {
		return isAltair;
	}
}
