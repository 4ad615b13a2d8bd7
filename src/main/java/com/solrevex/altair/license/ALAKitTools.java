package com.solrevex.altair.license;

import com.altair.license.ALAKit;
import com.altair.license.ALAKitAuthSource;
import com.altair.license.ALAKitNativeInitFailed;
import com.altair.license.ALAKitProxyEnt;
import com.altair.license.ALAKitStatus;
import com.altair.license.ALJDK;
import com.altair.license.InvalidTypeForProxyEnt;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used to make changes to the Altair License.
 */
public class ALAKitTools {

	private static final String TRUE_VALUE = "T";
	private static final String DEFAULT_VALUE = "";
	/**
	 * Bounds of an unsigned 16-bit value, 0 and 65535, used as the accepted proxy port range.
	 */
	private static final int MIN_UNSIGNED_SHORT = 0;
	private static final int MAX_UNSIGNED_SHORT = 65535;
	private final AltairUserLicenseConfig config;
	private ALAKit kit;
	private final List<String> errors = new ArrayList<>();

	private final String networkError = I18N.getErrorMessage("altair.one.network.error");
	private final String existingTokenError = I18N.getErrorMessage("altair.one.token.error");
	private final String authError = I18N.getErrorMessage("altair.one.auth.error");
	private final String loginError = I18N.getErrorMessage("altair.one.login.error");
	private final String loginMissingPasswordError = I18N.getErrorMessage("altair.one.login.missing.password.error");
	private final String loginMissingEmailError = I18N.getErrorMessage("altair.one.login.missing.email.error");
	private final String codeError = I18N.getErrorMessage("altair.one.code.error");
	private final String noLicenseError = I18N.getErrorMessage("altair.no.license.error");
	private final String proxySaveError = I18N.getErrorMessage("altair.proxy.save.error");
	private final String logoutMessage = I18N.getErrorMessage("altair.logout.message");

	/**
	 * Constructor of the ALAKitTools.
	 *
	 * @param config
	 * 		the Configuration to apply
	 */
	ALAKitTools(AltairUserLicenseConfig config) {
		this.config = config.createCopy();
	}


	/**
	 * Apply a given license configuration
	 *
	 * @param settings
	 * 		settings to apply.
	 * @throws IOException
	 * 		from the call of {@link AltairSetup#setupOnce()}
	 */
	static void applyConfig(AltairLicenseSettings settings) throws IOException {
		AltairSetup.INSTANCE.setupOnce();

		if (settings.useManualLicenseConfiguration()) {
			// In manual mode all four variables are always written, empty where a flag is off, so
			// values from an earlier run are overwritten rather than kept.
			ALJDK.putenv("ALM_HHWU_CONFIG=" + AltairHHWUSettingsHandler.INSTANCE.getOrCreateAltairLicensingFolder().toAbsolutePath());
			String useWinInet = settings.useWindowsProxyConfiguration() ? TRUE_VALUE : DEFAULT_VALUE;
			ALJDK.putenv("ALM_HHWU_USE_WININET=" + useWinInet);
			ALJDK.putenv("ALTAIR_LICENSE_PATH=" + settings.getAltairLicensePath());
			// ALM_HHWU is "T" only when no license path is set; any non-blank path gives an empty
			// value.
			String onlyHHWU = settings.getAltairLicensePath().isBlank() ? TRUE_VALUE : DEFAULT_VALUE;
			ALJDK.putenv("ALM_HHWU=" + onlyHHWU);
		} else {
			// Outside manual mode each key is set back to its System.getenv value, or to empty
			// when unset, so values put by an earlier manual configuration do not stay active.
			String[] keys = new String[]{"ALM_HHWU", "ALM_HHWU_CONFIG", "ALTAIR_LICENSE_PATH", "ALM_HHWU_USE_WININET"};
			for (String key : keys) {
				ALJDK.putenv(key + "=" + Objects.toString(System.getenv(key), DEFAULT_VALUE));
			}
		}
	}

	/**
	 * Make all configured changes.
	 *
	 * @return Nothing if the configuration was successful, otherwise an errorMessage.
	 */
	public String storeConfig() {
		try {
			// Settings are saved before they are applied, so they persist even if applying or
			// logging in fails afterwards.
			AltairLicenseSettingsHandler.INSTANCE.saveLicenseSettings(config.createAltairLicenseSettings());
			applyConfig(config.createAltairLicenseSettings());
			// Proxy and login steps only run in manual mode; the license check below runs in both
			// modes.
			if (config.useManualLicenseConfiguration().getValue()) {
				storeProxySettings();
				loginToAltairOne();
			}
			checkAvailableFeature();
		} catch (Throwable e) {
			LogService.getRoot().log(Level.WARNING, "Altair config failed.", e);
			return Objects.toString(e.getMessage(), e.getClass().getName());
		} finally {
			if (kit != null) {
				kit.cleanUp();
				kit = null;
			}
		}
		// Null means success; a single error is wrapped in html, several become an html list.
		if (errors.isEmpty()) {
			return null;
		} else if (errors.size() == 1) {
			return "<html>" + errors.get(0) + "</html>";
		} else {
			StringJoiner joiner = new StringJoiner("</li><li>", "<html><ul><li>", "</li></ul></html>");
			errors.forEach(joiner::add);
			return joiner.toString();
		}
	}


	/**
	 * Check if studio has an available license. If so, the collected errors are only logged, otherwise a missing
	 * license error is added. A failing detection is only logged.
	 */
	private void checkAvailableFeature() {
		try {
			// When a supported license exists, every collected error, including the logout notice,
			// is only logged and dropped, so storeConfig returns null. Without a license, existing
			// errors are kept, and the missing-license message is added only if there are none.
			if (hasSupportedLicense()) {
				errors.stream().map(s -> String.format("Neglect Altair License Error: %s", s))
						.forEach(LogService.getRoot()::warning);
				errors.clear();
			} else if (errors.isEmpty()) {
				errors.add(noLicenseError);
			}
		} catch (Exception e) {
			// A failing detection leaves the collected errors unchanged.
			LogService.getRoot().log(Level.WARNING, "Altair license detection failed.", e);
		}
	}


	/**
	 * Check if there's a supported license
	 *
	 * @return {@code true} if there's a supported license
	 * @throws IOException
	 * 		if the setup failed
	 */
	private boolean hasSupportedLicense() throws IOException {
		AltairSetup.INSTANCE.setupOnce();
		// A non-zero result means the feature exists; the three names are tried in order with
		// version "22", and the first hit ends the checks.
		boolean studioFeatureExists = ALJDK.doesFeatureExist("HWSolreVexStudio", "22", null) != 0;
		studioFeatureExists = studioFeatureExists || ALJDK.doesFeatureExist("SolreVexStudio", "22", null) != 0;
		return studioFeatureExists || ALJDK.doesFeatureExist("HyperWorksEDU", "22", null) != 0;
	}

	/**
	 * Saves the required Altair Proxy Settings by calling {@link ALAKit#setProxyEnt}
	 */
	private void storeProxySettings() {
		try {
			// No proxy takes precedence over the Windows setting. For the Windows setting nothing
			// is written to the kit, because applyConfig passes it through ALM_HHWU_USE_WININET.
			if (config.useNoProxy().getValue() || config.useWindowsProxyConfiguration().getValue()) {
				if (config.useNoProxy().getValue()) {
					storeNoProxySettings();
				}
			} else {
				storeManualProxySettings();
			}
		} catch (Exception e) {
			errors.add(proxySaveError);
			LogService.getRoot().log(Level.WARNING, "Failed to store Altair Proxy Settings.", e);
		}
	}

	/**
	 * Store Settings so that no proxy is used.
	 *
	 * @throws ALAKitNativeInitFailed
	 * 		passed from creating a new kit.
	 * @throws InvalidTypeForProxyEnt
	 * 		if the kit throws it, which would probably be a developer error in code.
	 */
	private void storeNoProxySettings() throws ALAKitNativeInitFailed, InvalidTypeForProxyEnt {
		// All four entries are reset, the port to 0, so no earlier manual proxy stays in effect.
		getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_HOST, "", false);
		getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PORT, 0, false);
		getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_USERNAME, "", false);
		getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PASSWORD, "", false);
	}

	/**
	 * Store entered proxy settings to the kit.
	 *
	 * @throws ALAKitNativeInitFailed
	 * 		passed from creating a new kit.
	 * @throws InvalidTypeForProxyEnt
	 * 		if the kit throws it, which would probably be a developer error in code.
	 */
	private void storeManualProxySettings() throws ALAKitNativeInitFailed, InvalidTypeForProxyEnt {
		// Only changed fields are written; unchanged ones keep whatever the kit already holds.
		if (config.getProxyHost().hasChanged()) {
			getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_HOST, config.getProxyHost().getValue(), false);
		}
		if (config.getProxyPort().hasChanged()) {
			getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PORT, parseProxyPort(), false);
		}
		if (config.getProxyUsername().hasChanged()) {
			getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_USERNAME, config.getProxyUsername().getValue(), false);
		}
		if (config.getProxyPassword().hasChanged()) {
			getOrCreateKit().setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PASSWORD, new String(config.getProxyPassword().getValue()), false);
		}
	}

	/**
	 * Parse the configured proxy port field as an integer.
	 *
	 * @return an int between {@value MIN_UNSIGNED_SHORT} and {@value MAX_UNSIGNED_SHORT} if the field contains a
	 * valid unsigend short. Otherwise, return 0. If the field is empty, of course also 0 is returned.
	 */
	private int parseProxyPort() {
		// Blank, unparsable and out-of-range input all yield 0. For example, "8080" gives 8080,
		// while "70000" and "-1" give 0.
		if (config.getProxyPort().getValue().isBlank()) {
			return 0;
		}
		int port = 0;
		try {
			port = Integer.parseInt(config.getProxyPort().getValue());
		} catch (Exception e) {
			LogService.getRoot().log(Level.WARNING, "Failed to parse altair proxy port.", e);
		}
		if (port <= MAX_UNSIGNED_SHORT && port >= MIN_UNSIGNED_SHORT) {
			return port;
		}
		return 0;
	}

	/**
	 * login to altair one to get an auth token.
	 */
	private void loginToAltairOne() {
		try {
			// Exceptions here are only logged and add no error, so a failed login produces no
			// message by itself. Other method values do nothing.
			switch (config.getAltairOneMethod().getValue()) {
				case CLEAR_TOKEN:
					AltairHHWUSettingsHandler.INSTANCE.purgeAltairOneLogin();
					// The logout notice goes into the error list so that it is shown; the green
					// font sets it apart from real errors.
					errors.add("<FONT color=green>" + logoutMessage + "</FONT>");
					break;
				case LOGIN:
					loginWithCredentialsAltairOne();
					break;
				case TOKEN:
					loginWithAuthCodeAltairOne();
					break;
				case USE_EXISTING:
					verifyExistingAuthToken();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			LogService.getRoot().log(Level.WARNING, "Failed to connect to Altair One.", e);
		}
	}

	private void verifyExistingAuthToken() throws ALAKitNativeInitFailed {
		if (!getOrCreateKit().testAuth()) {
			checkForError(existingTokenError);
		}
	}

	/**
	 * Use AuthCode to login in the kit
	 *
	 * @throws ALAKitNativeInitFailed
	 * 		passed from creating a new kit.
	 */
	private void loginWithAuthCodeAltairOne() throws ALAKitNativeInitFailed {
		if (config.getAuthCode().hasChanged()) {
			getOrCreateKit().authMachine(config.getAuthCode().getValue());
			// testAuth only runs when authMachine reported no error, so one failure yields one
			// message.
			if (!checkForError(authError)) {
				if (!getOrCreateKit().testAuth()) {
					checkForError(authError);
				}
			}
		}
	}

	/**
	 * Use the credentials of altair.one to get an auth code and login in the kit with it.
	 *
	 * @throws ALAKitNativeInitFailed
	 * 		passed from creating a new kit.
	 */
	private void loginWithCredentialsAltairOne() throws ALAKitNativeInitFailed {
		boolean hasEmail = !config.getAltairOneEmail().getValue().isBlank();
		boolean hasPassword = config.getAltairOnePassword().getValue().length > 0;
		// If neither email nor password is given, nothing is done and no error is added.
		if (hasEmail && hasPassword) {
			String authCode = getOrCreateKit().getAuthCode(ALAKitAuthSource.ALAKIT_SOURCE_ALTAIR_ONE, config.getAltairOneEmail().getValue(), new String(config.getAltairOnePassword().getValue()));
			if (!checkForError(loginError)) {
				getOrCreateKit().authMachine(authCode);
				if (!checkForError(codeError)) {
					if (!getOrCreateKit().testAuth()) {
						checkForError(authError);
					}
				}
			}
		} else if (hasEmail) {
			errors.add(loginMissingPasswordError);
		} else if (hasPassword) {
			errors.add(loginMissingEmailError);
		}
	}

	/**
	 * One kit per storeConfig call; storeConfig cleans it up and resets it to null.
	 */
	private ALAKit getOrCreateKit() throws ALAKitNativeInitFailed {
		if (kit == null) {
			kit = new ALAKit();
		}
		return kit;
	}

	/**
	 * Check the currently available kit for an error
	 *
	 * @param defaultMessage
	 * 		message to display if no error message is returned
	 * @return true if an error occurred, false otherwise
	 */
	private boolean checkForError(String defaultMessage) {
		// Without a kit nothing can have failed, so false is returned. A network error gets a
		// fixed message. Any other code becomes its name without "ALAKIT_" plus the kit's error
		// text; for example, ALAKIT_X with blank text gives "X: " followed by defaultMessage.
		if (kit != null) {
			if (kit.getLastErrorCode() != ALAKitStatus.ALAKIT_SUCCESS) {
				if (ALAKitStatus.ALAKIT_NETWORK_ERROR.equals(kit.getLastErrorCode())) {
					errors.add(networkError);
				} else {
					errors.add(kit.getLastErrorCode().toString().replace("ALAKIT_", "") + ": " + Objects.toString(StringUtils.trimToNull(kit.getErrorString()), defaultMessage));
				}
				return true;
			}
		}
		return false;
	}

}
