/*
 * Drives the two calls of the licence settings dialog: applyConfig stores a configuration, sets
 * the SDK environment, tries the licence and returns the HTML message to show, and
 * readLicenseConfig reads back what was stored. Each test starts from a deleted licensing folder
 * in the user's home and takes its configuration from manualConfig. Settings, proxy, Altair One
 * login and token handling, and the error messages are covered.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altair.license.ALJDK;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 6: what the licence settings dialog calls, readLicenseConfig and applyConfig.
 */
class LicenseSettingsDialogTest {

	/**
	 * What applyConfig returns once the settings are applied but no studio licence is found; each
	 * successful apply here returns it.
	 */
	private static final String NO_LICENCE = "<html>No Altair licence for SolreVex Studio was found.</html>";
	private final Path licensingFolder = Path.of(System.getProperty("user.home"), ".altair_licensing");
	private final Path hostedConfig = licensingFolder.resolve("altair_hostedhwu.cfg");

	@BeforeEach
	void removeStoredSettings() throws IOException {
		// Deleting the folder gives each test the default settings and no stored token or hosted
		// config file.
		FileUtils.deleteDirectory(licensingFolder.toFile());
	}

	@Test
	void settingsAreSavedAndSetTheSdkEnvironment() {
		AltairUserLicenseConfig config = manualConfig();
		config.getLicenseServer().setValue("6200@a;6200@b");
		config.getLicenseFile().setValue("/licences/studio.lic");
		config.useWindowsProxyConfiguration().setValue(true);
		assertEquals(NO_LICENCE, AltairLicenseTools.applyConfig(config));

		AltairUserLicenseConfig read = AltairLicenseTools.readLicenseConfig();
		assertTrue(read.useManualLicenseConfiguration().getValue());
		assertEquals("6200@a;6200@b", read.getLicenseServer().getValue());
		assertEquals("/licences/studio.lic", read.getLicenseFile().getValue());
		assertTrue(read.useWindowsProxyConfiguration().getValue());
		char separator = File.pathSeparatorChar;
		// The servers, separated by ';' in the dialog, and the licence file become one path: the
		// servers, then the file, joined with the platform's path separator.
		assertEquals("6200@a" + separator + "6200@b" + separator + "/licences/studio.lic", ALJDK.getenv("ALTAIR_LICENSE_PATH"));
		// Manual mode points the hosted config at the licensing folder, maps the Windows proxy
		// flag to "T" and clears ALM_HHWU.
		assertEquals(licensingFolder.toAbsolutePath().toString(), ALJDK.getenv("ALM_HHWU_CONFIG"));
		assertEquals("T", ALJDK.getenv("ALM_HHWU_USE_WININET"));
		assertEquals("", ALJDK.getenv("ALM_HHWU"));

		// outside manual mode the process environment's values (pom.xml sets ALM_HHWU only)
		read.useManualLicenseConfiguration().setValue(false);
		assertEquals(NO_LICENCE, AltairLicenseTools.applyConfig(read));
		assertEquals("T", ALJDK.getenv("ALM_HHWU"));
		assertEquals("", ALJDK.getenv("ALTAIR_LICENSE_PATH"));
		assertEquals("", ALJDK.getenv("ALM_HHWU_CONFIG"));
	}

	@Test
	void manualProxyIsStoredAndReadBack() throws IOException {
		AltairUserLicenseConfig config = manualConfig();
		config.useNoProxy().setValue(false);
		config.getProxyHost().setValue("proxy.example");
		config.getProxyPort().setValue("3128");
		config.getProxyUsername().setValue("me");
		config.getProxyPassword().setValue("secret".toCharArray());
		assertEquals(NO_LICENCE, AltairLicenseTools.applyConfig(config));

		AltairUserLicenseConfig read = AltairLicenseTools.readLicenseConfig();
		assertFalse(read.useNoProxy().getValue());
		assertEquals("proxy.example", read.getProxyHost().getValue());
		assertEquals("3128", read.getProxyPort().getValue());
		assertEquals("me", read.getProxyUsername().getValue());
		assertEquals("secret", new String(read.getProxyPassword().getValue()));

		// only changed fields are written, and a port that is no valid one is stored as 0
		Files.writeString(hostedConfig, "PROXY_HOST=elsewhere.example\n", StandardOpenOption.APPEND);
		// Each invalid port (above the range, non-numeric, empty) is stored as 0, and resetting to
		// 3128 before the next one makes every round a change.
		for (String port : new String[]{"70000", "http", ""}) {
			read.getProxyPort().setValue(port);
			AltairLicenseTools.applyConfig(read);
			assertEquals("0", AltairLicenseTools.readLicenseConfig().getProxyPort().getValue(), port);
			read.getProxyPort().setValue("3128");
			AltairLicenseTools.applyConfig(read);
		}
		assertEquals("elsewhere.example", AltairLicenseTools.readLicenseConfig().getProxyHost().getValue());

		read.useNoProxy().setValue(true);
		// Switching to no proxy resets the port to 0 and the credentials to empty.
		AltairLicenseTools.applyConfig(read);
		AltairUserLicenseConfig cleared = AltairLicenseTools.readLicenseConfig();
		assertTrue(cleared.useNoProxy().getValue());
		assertEquals("0", cleared.getProxyPort().getValue());
		assertEquals("", cleared.getProxyUsername().getValue());
		assertEquals("", new String(cleared.getProxyPassword().getValue()));
	}

	@Test
	void altairOneLoginStoresTheTokenAndClearTokenRemovesIt() throws IOException {
		AltairUserLicenseConfig config = manualConfig();
		// A fresh configuration starts with LOGIN.
		assertEquals(AltairOneLoginMethod.LOGIN, config.getAltairOneMethod().getValue());
		config.getAltairOneEmail().setValue("user@example.com");
		config.getAltairOnePassword().setValue("password".toCharArray());
		assertEquals(NO_LICENCE, AltairLicenseTools.applyConfig(config));

		AltairUserLicenseConfig loggedIn = AltairLicenseTools.readLicenseConfig();
		assertTrue(loggedIn.hasToken());
		// Once a token is stored, reading back selects USE_EXISTING, and applying that still
		// reaches the licence check.
		assertEquals(AltairOneLoginMethod.USE_EXISTING, loggedIn.getAltairOneMethod().getValue());
		assertEquals(NO_LICENCE, AltairLicenseTools.applyConfig(loggedIn));

		loggedIn.getAltairOneMethod().setValue(AltairOneLoginMethod.CLEAR_TOKEN);
		assertEquals("<html><FONT color=green>You have been logged out of Altair One.</FONT></html>",
				AltairLicenseTools.applyConfig(loggedIn));
		// CLEAR_TOKEN removes the TOKEN line from the hosted config file.
		assertFalse(Files.readString(hostedConfig).contains("TOKEN="));
		AltairUserLicenseConfig loggedOut = AltairLicenseTools.readLicenseConfig();
		assertFalse(loggedOut.hasToken());

		// a stored token that is gone no longer authorizes the machine
		loggedOut.getAltairOneMethod().setValue(AltairOneLoginMethod.USE_EXISTING);
		// With no stored token, USE_EXISTING fails authorization.
		assertEquals("<html>AUTH_FAILED: machine not authorized</html>", AltairLicenseTools.applyConfig(loggedOut));

		loggedOut.getAltairOneMethod().setValue(AltairOneLoginMethod.TOKEN);
		loggedOut.getAuthCode().setValue("code-from-the-browser");
		// TOKEN stores the auth code as the token in the hosted config file.
		assertEquals(NO_LICENCE, AltairLicenseTools.applyConfig(loggedOut));
		assertTrue(Files.readString(hostedConfig).contains("TOKEN=code-from-the-browser"));
	}

	@Test
	void incompleteLoginsGiveTheirOwnErrorAndSeveralErrorsAList() throws IOException {
		AltairUserLicenseConfig config = manualConfig();
		config.getAltairOneEmail().setValue("user@example.com");
		// A login with only one of e-mail and password gives the message for the missing one and
		// stores no token.
		assertEquals("<html>Please enter the password of your Altair One account.</html>", AltairLicenseTools.applyConfig(config));
		config.getAltairOneEmail().setValue("");
		config.getAltairOnePassword().setValue("password".toCharArray());
		assertEquals("<html>Please enter the e-mail address of your Altair One account.</html>", AltairLicenseTools.applyConfig(config));
		assertFalse(AltairLicenseTools.readLicenseConfig().hasToken());

		// the proxy can't be stored where a folder stands in the way of the config file
		Files.delete(hostedConfig);
		// A folder in the config file's place makes the proxy save fail; with two errors the
		// message becomes an HTML list, proxy error first.
		Files.createDirectory(hostedConfig);
		assertEquals("<html><ul><li>The proxy settings could not be saved.</li>"
				+ "<li>Please enter the e-mail address of your Altair One account.</li></ul></html>", AltairLicenseTools.applyConfig(config));
	}

	/**
	 * Switches the read settings to manual mode in memory only; nothing is stored until
	 * applyConfig.
	 */
	private static AltairUserLicenseConfig manualConfig() {
		AltairUserLicenseConfig config = AltairLicenseTools.readLicenseConfig();
		config.useManualLicenseConfiguration().setValue(true);
		return config;
	}
}
