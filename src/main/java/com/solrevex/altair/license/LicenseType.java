package com.solrevex.altair.license;

/**
 * The licensing that {@link StudioLicenseConstraints} come from.
 */
public enum LicenseType {

	/**
	 * Altair units or an unrestricted licence.
	 */
	ALTAIR,

	/**
	 * The legacy SolreVex licensing, see {@link LicenseFramework#SOLREVEX}.
	 */
	SOLREVEX
}
