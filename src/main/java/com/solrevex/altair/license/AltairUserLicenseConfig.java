package com.solrevex.altair.license;

import java.util.function.BiConsumer;

/**
 * Models all user input from licensing related UIs in Studio
 *
 *
 */
public interface AltairUserLicenseConfig {

	/**
	 * Returns whether the user wants to use manual (unit based) licensing or managed (serv based) licensing.
	 */
	UserConfig<Boolean> useManualLicenseConfiguration();

	/**
	 * Server IP/hostname for unit based licensing, if used.
	 */
	UserConfig<String> getLicenseServer();

	/**
	 * Path to license file for manual (unit based) licensing, if used.
	 */
	UserConfig<String> getLicenseFile();

	/**
	 * Returns whether Windows proxy config should be used.
	 */
	UserConfig<Boolean> useWindowsProxyConfiguration();

	/**
	 * Returns whether the REST connection should not use a proxy (determined whether the Windows config is used and a proxy is supplied)
	 */
	UserConfig<Boolean> useNoProxy();

	/**
	 * Returns whether a refresh token is already available
	 */
	boolean hasToken();

	/**
	 * IP/hostname of proxy, only considered if used.
	 */
	UserConfig<String> getProxyHost();

	/**
	 * Port of the proxy, only considered if used.
	 */
	UserConfig<String> getProxyPort();

	/**
	 * Username for the proxy, only considered if used.
	 */
	UserConfig<String> getProxyUsername();

	/**
	 * Password for the proxy, only considered if used.
	 */
	UserConfig<char[]> getProxyPassword();

	/**
	 * Authentication code used to fetch refresh token when the browser login procedure is used.
	 */
	UserConfig<String> getAuthCode();

	/**
	 * Email address of the user account that should be used to log in to AltairOne
	 */
	UserConfig<String> getAltairOneEmail();

	/**
	 * Password of the user account that should be used to log in to AltairOne
	 */
	UserConfig<char[]> getAltairOnePassword();

	/**
	 * Which authentication function should be run if manged RM licensing is active
	 */
	UserConfig<AltairOneLoginMethod> getAltairOneMethod();

	/**
	 * Convenience method to create an {@link AltairLicenseSettings} object from this.
	 */
	default AltairLicenseSettings createAltairLicenseSettings() {
		// The values are read once here, so the returned settings are a snapshot and later edits
		// to this config do not reach them. A null from either Boolean flag would fail on
		// unboxing.
		final boolean useManualLicense = useManualLicenseConfiguration().getValue();
		final String licenseServer = getLicenseServer().getValue();
		final String licenseFile = getLicenseFile().getValue();
		final boolean useWindowsProxy = useWindowsProxyConfiguration().getValue();
		return new AltairLicenseSettings() {
			@Override
			public boolean useManualLicenseConfiguration() {
				return useManualLicense;
			}

			@Override
			public String getLicenseServer() {
				return licenseServer;
			}

			@Override
			public String getLicenseFile() {
				return licenseFile;
			}

			@Override
			public boolean useWindowsProxyConfiguration() {
				return useWindowsProxy;
			}
		};
	}

	/**
	 * Checks if any of the values were changed from the base status when this object was created
	 *
	 * @return {@code true} if there exist changes; {@code false} otherwise
	 */
	default boolean hasChanged(){
		// hasToken is left out because it is a plain boolean with no base to compare against.
		boolean hasChanged = false;

		// Uses |= rather than || so every field's hasChanged is called even after an earlier one
		// reported a change; the result is true if any single field differs.
		hasChanged |= useManualLicenseConfiguration().hasChanged();
		hasChanged |= getLicenseServer().hasChanged();
		hasChanged |= getLicenseFile().hasChanged();
		hasChanged |= useWindowsProxyConfiguration().hasChanged();
		hasChanged |= useNoProxy().hasChanged();
		hasChanged |= getProxyHost().hasChanged();
		hasChanged |= getProxyPort().hasChanged();
		hasChanged |= getProxyUsername().hasChanged();
		hasChanged |= getProxyPassword().hasChanged();
		hasChanged |= getAuthCode().hasChanged();
		hasChanged |= getAltairOneEmail().hasChanged();
		hasChanged |= getAltairOnePassword().hasChanged();
		hasChanged |= getAltairOneMethod().hasChanged();

		return hasChanged;
	}

	/**
	 * Creates a new, disconnected copy of this config. The copy will have its "base" reset, making {@link #hasChanged()} return false.
	 *
	 * @return a new copy that can be freely changed
	 */
	AltairUserLicenseConfig createCopy();

	/**
	 * Adds a listener to all {@link UserConfig}s of this
	 * @param valueChangedListener the listener to add
	 */
	default void addChangeListener(Runnable valueChangedListener) {
		// The same BiConsumer is registered on all thirteen fields and the old and new values are
		// dropped, so the runnable learns only that something changed, not what.
		BiConsumer<Object, Object> changed = (oldValue, newValue) -> valueChangedListener.run();
		// This list mirrors hasChanged; a new field needs adding to both, or its edits go
		// unnoticed by one of them.
		useManualLicenseConfiguration().addValueChangeListener(changed);
		getLicenseServer().addValueChangeListener(changed);
		getLicenseFile().addValueChangeListener(changed);
		useWindowsProxyConfiguration().addValueChangeListener(changed);
		useNoProxy().addValueChangeListener(changed);
		getProxyHost().addValueChangeListener(changed);
		getProxyPort().addValueChangeListener(changed);
		getProxyUsername().addValueChangeListener(changed);
		getProxyPassword().addValueChangeListener(changed);
		getAuthCode().addValueChangeListener(changed);
		getAltairOneEmail().addValueChangeListener(changed);
		getAltairOnePassword().addValueChangeListener(changed);
		getAltairOneMethod().addValueChangeListener(changed);
	}

}
