/*
 * Stand-in for the Altair licence SDK (a native library with a licence server, not available here): only the
 * members that the licence module calls. The licence server can't be reached, so every checkout is refused.
 */
package com.altair.license;

/**
 * A licence that the licence client knows.
 */
public class ALMLicenseInfo {

	private final String licenseUUID;
	private final String path;
	private final boolean inuse;
	private final ALMFeatureInfo[] features;

	public ALMLicenseInfo(String licenseUUID, String path, boolean inuse, ALMFeatureInfo... features) {
		this.licenseUUID = licenseUUID;
		this.path = path;
		this.inuse = inuse;
		this.features = features;
	}

	public String getLicenseUUID() {
		return licenseUUID;
	}

	public String getPath() {
		return path;
	}

	public boolean isInuse() {
		return inuse;
	}

	public ALMFeatureInfo[] getFeatures() {
		return features;
	}
}
