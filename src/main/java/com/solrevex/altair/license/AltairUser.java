/*
 * A LicenseUser with no data: property writes are dropped and return the same object, every read
 * yields an empty string or empty map, and copy builds a fresh empty instance.
 */
package com.solrevex.altair.license;

import com.solrevex.license.LicenseUser;

import java.util.Collections;
import java.util.Map;

/**
 * Dummy user provider for Radoop
 *
 *
 */
class AltairUser implements LicenseUser {

	@Override
	public LicenseUser putProperty(String key, String value) {
		return this;
	}

	@Override
	public String getProperty(String key) {
		return "";
	}

	@Override
	public Map<String, String> getProperties() {
		return Collections.emptyMap();
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getEmail() {
		return "";
	}

	@Override
	public LicenseUser copy() {
		return new AltairUser();
	}
}
