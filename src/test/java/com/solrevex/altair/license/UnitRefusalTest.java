/*
 * Asserts the whole failure path: a checkout with no unit source, a checkout through the SDK's
 * unit source that the licence server refuses, and then the Radoop extension, which ends with a
 * starter licence whose key is invalid.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.license.License;
import com.solrevex.license.LicenseStatus;
import com.solrevex.license.product.Product;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 4 and 5 where units can't be had: without a unit source, and from the refusing licence server.
 */
class UnitRefusalTest {

	@Test
	void refusedUnitsEndInExceptionsAndRadoopInTheStarterLicence() throws IOException {
		// This must come before setAltairUnitSource below. That call installs the source through a
		// static setter, which this first case must not yet see.
		AltairLicenseException noSource = assertThrows(AltairLicenseException.class,
				() -> AltairLicenseTools.checkoutUnits("SolreVexRadoop", 10));
		assertEquals("No altair unit source defined.", noSource.getMessage());

		// the unit source of the Altair licence SDK, as after its set-up
		AltairSetup.INSTANCE.setupOnce();
		AltairLicenseHandler.setAltairUnitSource(new ALJDKAltairUnitSource(reconnect -> {
		}));
		AltairLicenseException refused = assertThrows(AltairLicenseException.class,
				() -> AltairLicenseTools.checkoutUnits("SolreVexRadoop", 10));
		// The refusal is checked through its translated causes, a list of one, and not through the
		// exception message.
		assertEquals(List.of("The Altair licence server could not be reached."), refused.getTranslatedCauses());

		// The extension checkout reports its failure by returning false rather than by throwing.
		assertFalse(AltairLicenseTools.checkoutExtensionAltairLicense("radoop"));
		AltairLicenseManager manager = new AltairLicenseManager(new AltairLicense(new AltairLicenseConstraints(4, 4, "altair_unit")));
		// The product is flagged as an extension. Its id matches the name given to
		// checkoutExtensionAltairLicense above.
		License radoop = manager.getActiveLicense(new Product("radoop", true));
		assertInstanceOf(RadoopAltairStarterLicense.class, radoop);
		assertEquals(LicenseStatus.KEY_INVALID, radoop.getStatus());
		assertTrue(radoop.isStarterLicense());
	}
}
