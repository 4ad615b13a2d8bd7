/*
 * Stand-in for the Altair licence SDK (a native library with a licence server, not available here): only the
 * members that the licence module calls. The licence server can't be reached, so every checkout is refused.
 */
package com.altair.license;

/**
 * A feature of a licence.
 */
public class ALMFeatureInfo {

	public enum ALMLicenseType {
		ALM_TYPE_LOCAL, ALM_TYPE_NETWORK
	}

	private final String featureName;
	private final String expireDate;
	private final String serialNumber;
	private final ALMLicenseType licenseType;

	public ALMFeatureInfo(String featureName, String expireDate, String serialNumber, ALMLicenseType licenseType) {
		this.featureName = featureName;
		this.expireDate = expireDate;
		this.serialNumber = serialNumber;
		this.licenseType = licenseType;
	}

	public String getFeatureName() {
		return featureName;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public ALMLicenseType getLicenseType() {
		return licenseType;
	}
}
