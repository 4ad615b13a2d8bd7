/*
 * Installs an unrestricted licence with the builder and checks its effects. The registry's manager
 * becomes the unlimited manager, and any extension id gets a valid licence that is the only active
 * one. The Studio constraints take the builder's thread and row limits. A unit checkout of any
 * size is valid and can be released, and reinstalling without a builder lifts the thread limit
 * again.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.license.License;
import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseManagerRegistry;
import com.solrevex.license.LicenseStatus;
import com.solrevex.license.product.Product;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 3 and 4: the unrestricted licence, and unit checkouts through it.
 */
class UnrestrictedLicenseTest {

	@Test
	void unrestrictedLicenceAllowsAnyProductAndUnits() throws AltairLicenseException {
		// Only threads and rows are set here. The background-thread limit is left unset, and the
		// constraints report it as Integer.MAX_VALUE below.
		AltairLicenseTools.installUnrestrictedLicense(new UnrestrictedLicenseBuilder().setNumberOfAllowedThreads(3).setNumberOfRows(1000));

		LicenseManager manager = LicenseManagerRegistry.INSTANCE.get();
		assertInstanceOf(UnlimitedAltairLicenseManager.class, manager);
		License license = manager.getActiveLicense(new Product("any-extension", true));
		assertEquals("any-extension", license.getProductId());
		assertEquals(LicenseStatus.VALID, license.getStatus());
		assertEquals(List.of(license), manager.getAllActiveLicenses());
		StudioLicenseConstraints constraints = StudioConstraintsManager.getInstance();
		assertEquals(3, constraints.getNumberOfAllowedThreads());
		assertEquals(1000, constraints.getNumberOfRows());
		assertEquals(Integer.MAX_VALUE, constraints.getNumberOfAllowedBackgroundThreads());

		// A request for 1,000,000 units is still valid, which shows that the unrestricted licence
		// puts no limit on the unit count.
		ReleasableAltairUnits units = AltairLicenseTools.checkoutUnits("SolreVexRadoop", 1_000_000);
		assertTrue(units.isValid());
		units.release();
		assertEquals(AltairUnitStatus.RELEASED, units.getStatus());

		// The no-argument form replaces the earlier limits, so the thread limit of 3 becomes
		// Integer.MAX_VALUE.
		AltairLicenseTools.installUnrestrictedLicense();
		assertEquals(Integer.MAX_VALUE, StudioConstraintsManager.getInstance().getNumberOfAllowedThreads());
	}
}
