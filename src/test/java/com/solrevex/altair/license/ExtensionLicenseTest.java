/*
 * Detects an Altair licence from an unrestricted unit source, then asks the registered manager for
 * the extension product. The request itself draws units and registers the extension licence,
 * raising the active count from one to two, and checkoutExtensionAltairLicense succeeds only for
 * "radoop" among the names tried.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.license.License;
import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseManagerRegistry;
import com.solrevex.license.LicenseStatus;
import com.solrevex.license.product.Product;

import org.junit.jupiter.api.Test;

/**
 * Job 5: the Radoop extension licence, drawn from the units of the Altair licence.
 */
class ExtensionLicenseTest {

	@Test
	void radoopIsRegisteredByDrawingItsUnits() throws AltairLicenseException {
		AltairLicenseHandler.setAltairUnitSource(new UnrestrictedLicenseSource());
		AltairLicenseTools.detectLicenseManager(new TestLicenseConfig(LicenseFramework.ALTAIR, 8, 4));
		LicenseManager manager = LicenseManagerRegistry.INSTANCE.get();
		assertEquals(1, manager.getAllActiveLicenses().size());

		License radoop = manager.getActiveLicense(new Product("radoop", true));
		assertInstanceOf(RadoopAltairLicense.class, radoop);
		assertEquals(LicenseStatus.VALID, radoop.getStatus());
		assertEquals("altair_unit", radoop.getProductEdition());
		// The count rose, so the lookup registered the licence rather than only reading it.
		assertEquals(2, manager.getAllActiveLicenses().size());

		assertTrue(AltairLicenseTools.checkoutExtensionAltairLicense("radoop"));
		// Any other extension name is refused.
		assertFalse(AltairLicenseTools.checkoutExtensionAltairLicense("other-extension"));
	}
}
