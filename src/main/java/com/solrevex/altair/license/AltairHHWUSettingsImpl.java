package com.solrevex.altair.license;

import java.util.Properties;

/**
 * The {@link AltairHHWUSettings} read from the Altair hosted licensing config file. A missing entry reads as an
 * empty string.
 */
class AltairHHWUSettingsImpl implements AltairHHWUSettings {

	private final Properties properties;

	AltairHHWUSettingsImpl(Properties properties) {
		this.properties = properties;
	}

	@Override
	public String getToken() {
		// Every getter defaults to an empty string, so callers never get null, and an absent key
		// reads the same as an empty value.
		return properties.getProperty("TOKEN", "");
	}

	@Override
	public String getProxyHost() {
		return properties.getProperty("PROXY_HOST", "");
	}

	@Override
	public String getProxyPort() {
		return properties.getProperty("PROXY_PORT", "");
	}

	@Override
	public String getProxyUsername() {
		return properties.getProperty("PROXY_USERNAME", "");
	}

	@Override
	public String getProxyPassword() {
		return properties.getProperty("PROXY_PASSWORD", "");
	}
}
