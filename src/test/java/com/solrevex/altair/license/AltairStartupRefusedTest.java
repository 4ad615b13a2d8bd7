/*
 * Stores a manual configuration that names only a licence server, then runs detection for each
 * Altair framework and expects a refusal. The refusal carries the server path and feature in its
 * message and one translated cause, the SDK library was still unpacked under the user's home, and
 * neither constraints nor a licence manager are left installed.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altair.license.ALJDK;
import com.solrevex.license.LicenseManagerRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Job 1: start-up with an Altair framework, where the licence server refuses.
 */
class AltairStartupRefusedTest {

	@ParameterizedTest
	@EnumSource(value = LicenseFramework.class, names = {"ALTAIR", "ALTAIR_FIRST", "ALTAIR_STUDENT"})
	void refusingLicenseServerEndsTheStartUp(LicenseFramework framework) {
		// The cast gives access to the setters; save stores the settings so that the config's
		// getSettings reads them back during detection.
		AltairLicenseSettingsImpl settings = (AltairLicenseSettingsImpl) AltairLicenseSettingsHandler.INSTANCE.readAltairLicenseSettings();
		settings.setManualLicenseConfiguration(true);
		settings.setLicenseServer("6200@licence-host");
		settings.setLicenseFile("");
		settings.save();

		AltairLicenseException e = assertThrows(AltairLicenseException.class,
				() -> AltairLicenseTools.detectLicenseManager(new TestLicenseConfig(framework, 4, 2)));

		assertTrue(e.getMessage().contains("Unable to connect to license server (ALTAIR_LICENSE_PATH=6200@licence-host) for feature \"SolreVexStudio\""), e.getMessage());
		assertEquals(List.of("The Altair licence server could not be reached."), e.getTranslatedCauses());
		// The library exists even though the checkout failed.
		Path library = Path.of(ALJDK.getenv("ALM_SUBSYS_ALT_IMAGE"));
		assertTrue(library.startsWith(System.getProperty("user.home")) && Files.isRegularFile(library), library.toString());
		assertFalse(StudioConstraintsManager.isInitialized());
		assertNull(LicenseManagerRegistry.INSTANCE.get());
	}
}
