/*
 * An immutable pair holding the licensed core count and the license type that drawStudioUnits
 * produced.
 */
package com.solrevex.altair.license;

/**
 * Response from the drawStudioUnits method
 */
class AltairLicenseInitResponse {

	private final int numberOfCores;
	private final AltairLicenseType altairLicenseType;

	/**
	 * drawStudioUnits passes 8 plus the extra cores it checked out.
	 */
	AltairLicenseInitResponse(int numberOfCores, AltairLicenseType altairLicenseType) {
		this.numberOfCores = numberOfCores;
		this.altairLicenseType = altairLicenseType;
	}

	public AltairLicenseType getAltairLicenseType() {
		return altairLicenseType;
	}

	public int getNumberOfCores() {
		return numberOfCores;
	}

}
