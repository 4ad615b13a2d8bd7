/*
 * Holds the editable licensing and proxy settings as one change-tracked UserConfig per value,
 * seeded either from stored license settings and properties or from another config. The first
 * constructor derives the no-proxy flag and the default login method from the stored data, while
 * the AltairOne login fields always start empty. createCopy feeds this object into the second
 * constructor, which wraps each UserConfig of the source in a new UserConfigImpl. The inherited
 * hasChanged and addChangeListener default methods walk these same fields, so a new field must be
 * added there as well.
 */
package com.solrevex.altair.license;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Implementation of {@link AltairUserLicenseConfig} to support hasChanged
 *
 *
 */
class AltairUserLicenseConfigImpl implements AltairUserLicenseConfig {

	private final UserConfig<Boolean> useManualLicenseConfiguration;
	private final UserConfigImpl<String> licenseServer;
	private final UserConfigImpl<String> licenseFile;
	private final UserConfigImpl<Boolean> useWindowsProxyConfiguration;
	private final UserConfigImpl<Boolean> useNoProxy;
	/**
	 * Plain boolean fixed at construction, not a UserConfig, so it is neither tracked by
	 * hasChanged nor reached by change listeners.
	 */
	private final boolean hasToken;
	private final UserConfigImpl<String> proxyHost;
	private final UserConfigImpl<String> proxyPort;
	private final UserConfigImpl<String> proxyUsername;
	private final UserConfig<char[]> proxyPassword;
	private final UserConfig<String> authCode;
	private final UserConfig<String> altairOneEmail;
	private final UserConfig<char[]> altairOnePassword;
	private final UserConfig<AltairOneLoginMethod> altairOneMethod;


	/**
	 * Creates a new instance
	 *
	 * @param settings
	 * 		the current license settings backing the config
	 * @param properties
	 * 		the current properties backing the config
	 */
	AltairUserLicenseConfigImpl(AltairLicenseSettings settings, AltairHHWUSettings properties) {
		// Every getter of settings and properties used below must return non-null, because isBlank
		// and toCharArray are called on the results and would throw NullPointerException.
		useManualLicenseConfiguration = new UserConfigImpl<>(settings.useManualLicenseConfiguration());
		licenseServer = new UserConfigImpl<>(settings.getLicenseServer());
		licenseFile = new UserConfigImpl<>(settings.getLicenseFile());
		useWindowsProxyConfiguration = new UserConfigImpl<>(settings.useWindowsProxyConfiguration());
		// True only when the Windows proxy is off and no proxy host is stored; for example Windows
		// proxy off with host "" gives true, while Windows proxy on or any non-blank host gives
		// false.
		useNoProxy = new UserConfigImpl<>(!settings.useWindowsProxyConfiguration() && properties.getProxyHost().isBlank());
		// A blank or whitespace-only token counts as absent.
		hasToken = !properties.getToken().isBlank();
		proxyHost = new UserConfigImpl<>(properties.getProxyHost());
		proxyPort = new UserConfigImpl<>(properties.getProxyPort());
		proxyUsername = new UserConfigImpl<>(properties.getProxyUsername());
		// A stored password equal to "x" is not loaded; the field starts with ten random letters
		// instead, otherwise the stored string is converted to a char array.
		if ("x".equals(properties.getProxyPassword())) {
			proxyPassword = new UserConfigImpl<>(RandomStringUtils.randomAlphabetic(10).toCharArray());
		} else {
			proxyPassword = new UserConfigImpl<>(properties.getProxyPassword().toCharArray());
		}
		// The auth code and AltairOne credentials are never read from the properties, so they
		// start empty on every construction.
		authCode = new UserConfigImpl<>("");
		altairOneEmail = new UserConfigImpl<>("");
		altairOnePassword = new UserConfigImpl<>(new char[0]);
		// Defaults the login method to USE_EXISTING when a token was found and to LOGIN otherwise.
		altairOneMethod = new UserConfigImpl<>(hasToken ? AltairOneLoginMethod.USE_EXISTING : AltairOneLoginMethod.LOGIN);
	}

	/**
	 * Creates a new instance based on an existing config object. The base of that config will be treated as this objects base value and is not copied.
	 *
	 * @param config
	 * 		the config object to create this one from
	 */
	AltairUserLicenseConfigImpl(AltairUserLicenseConfig config) {
		useManualLicenseConfiguration = new UserConfigImpl<>(config.useManualLicenseConfiguration());
		licenseServer = new UserConfigImpl<>(config.getLicenseServer());
		licenseFile = new UserConfigImpl<>(config.getLicenseFile());
		useWindowsProxyConfiguration = new UserConfigImpl<>(config.useWindowsProxyConfiguration());
		useNoProxy = new UserConfigImpl<>(config.useNoProxy());
		// Copied as a plain value since hasToken is not a UserConfig.
		hasToken = config.hasToken();
		proxyHost = new UserConfigImpl<>(config.getProxyHost());
		proxyPort = new UserConfigImpl<>(config.getProxyPort());
		proxyUsername = new UserConfigImpl<>(config.getProxyUsername());
		proxyPassword = new UserConfigImpl<>(config.getProxyPassword());
		authCode = new UserConfigImpl<>(config.getAuthCode());
		altairOneEmail = new UserConfigImpl<>(config.getAltairOneEmail());
		altairOnePassword = new UserConfigImpl<>(config.getAltairOnePassword());
		altairOneMethod = new UserConfigImpl<>(config.getAltairOneMethod());
	}

	@Override
	public UserConfig<Boolean> useManualLicenseConfiguration() {
		return useManualLicenseConfiguration;
	}

	@Override
	public UserConfig<String> getLicenseServer() {
		return licenseServer;
	}

	@Override
	public UserConfig<String> getLicenseFile() {
		return licenseFile;
	}

	@Override
	public UserConfig<Boolean> useWindowsProxyConfiguration() {
		return useWindowsProxyConfiguration;
	}

	@Override
	public UserConfig<Boolean> useNoProxy() {
		return useNoProxy;
	}

	@Override
	public boolean hasToken() {
		return hasToken;
	}

	@Override
	public UserConfig<String> getProxyHost() {
		return proxyHost;
	}

	@Override
	public UserConfig<String> getProxyPort() {
		return proxyPort;
	}

	@Override
	public UserConfig<String> getProxyUsername() {
		return proxyUsername;
	}

	@Override
	public UserConfig<char[]> getProxyPassword() {
		return proxyPassword;
	}

	@Override
	public UserConfig<String> getAuthCode() {
		return authCode;
	}

	@Override
	public UserConfig<String> getAltairOneEmail() {
		return altairOneEmail;
	}

	@Override
	public UserConfig<char[]> getAltairOnePassword() {
		return altairOnePassword;
	}

	@Override
	public UserConfig<AltairOneLoginMethod> getAltairOneMethod() {
		return altairOneMethod;
	}

	@Override
	public AltairUserLicenseConfig createCopy() {
		return new AltairUserLicenseConfigImpl(this);
	}

}
