/*
 * Runs detection for the Altair framework with an unrestricted unit source in place of a server
 * checkout and requests one thread more than can be granted. It checks that the cores-limited
 * callback fires once, that the granted threads are split into foreground and reserved background
 * ones, and that the registered manager's studio licence carries the foreground count.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.license.License;
import com.solrevex.license.LicenseConstants;
import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseManagerRegistry;
import com.solrevex.license.product.Product;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 1 behind the licence check: start-up with a unit source already set, as after a successful checkout.
 */
class AltairStartupLicensedTest {

	@Test
	void grantedCoresAreSplitAndTheAltairLicenceRegistered() throws AltairLicenseException {
		AltairLicenseHandler.setAltairUnitSource(new UnrestrictedLicenseSource());
		// one thread more than the 8 base cores or the machine's processors can be granted
		int granted = Math.max(8, Runtime.getRuntime().availableProcessors());
		TestLicenseConfig config = new TestLicenseConfig(LicenseFramework.ALTAIR, granted + 1, 4);

		AltairLicenseTools.detectLicenseManager(config);

		// Example: with 4 processors granted is 8, so 9 threads are requested and the callback
		// records [9, 8] exactly once.
		assertEquals(List.of(List.of(granted + 1, granted)), config.coresLimited);
		StudioLicenseConstraints constraints = StudioConstraintsManager.getInstance();
		assertInstanceOf(AltairLicenseConstraints.class, constraints);
		// Foreground threads are the granted ones less the reserved: 8 - 4 = 4 in that example.
		assertEquals(granted - 4, constraints.getNumberOfAllowedThreads());
		assertEquals(4, constraints.getNumberOfAllowedBackgroundThreads());
		assertEquals("altair_unit", constraints.getProductEditionName());
		assertTrue(AltairLicenseTools.useAltairLicense());

		LicenseManager manager = LicenseManagerRegistry.INSTANCE.get();
		assertInstanceOf(AltairLicenseManager.class, manager);
		License studio = manager.getActiveLicense(new Product("solrevex-studio", false));
		assertInstanceOf(AltairLicense.class, studio);
		assertEquals(granted - 4, studio.getConstraints().getConstraintValue(LicenseConstants.LOGICAL_PROCESSOR_CONSTRAINT));
	}
}
