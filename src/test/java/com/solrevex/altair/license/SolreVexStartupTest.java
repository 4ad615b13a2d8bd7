/*
 * Checks detection for the legacy SolreVex framework and the constraints it installs, which read
 * the studio licence of whatever manager is registered at each call. The first test shows that an
 * empty manager gives no activation and zero counts and that a later detection changes nothing;
 * the second sets managers directly to show how the counts follow the licence.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseManagerRegistry;
import com.solrevex.license.internal.DefaultLicenseManager;

import org.junit.jupiter.api.Test;

/**
 * Job 2: start-up with the legacy SolreVex licensing, and the constraints it reads.
 */
class SolreVexStartupTest {

	@Test
	void solreVexFrameworkRegistersTheLegacyLicensingOnce() throws AltairLicenseException {
		AltairLicenseTools.detectLicenseManager(new TestLicenseConfig(LicenseFramework.SOLREVEX, 4, 2));

		LicenseManager manager = LicenseManagerRegistry.INSTANCE.get();
		StudioLicenseConstraints constraints = StudioConstraintsManager.getInstance();
		assertInstanceOf(DefaultLicenseManager.class, manager);
		assertInstanceOf(SolreVexLicenseConstraints.class, constraints);
		assertTrue(StudioConstraintsManager.isSolreVexLicense());
		assertFalse(AltairLicenseTools.useAltairLicense());
		// the stand-in manager holds no licence
		assertFalse(constraints.wasAnyLicenseActivated());
		assertNull(constraints.getProductEditionName());
		// Without a studio licence the processor count falls back to 0, and rows follow
		// wasAnyLicenseActivated.
		assertEquals(0, constraints.getNumberOfAllowedThreads());
		assertEquals(0, constraints.getNumberOfRows());

		AltairLicenseTools.detectLicenseManager(new TestLicenseConfig(LicenseFramework.ALTAIR, 4, 2));
		// A second detection, even for the Altair framework, leaves the registered manager and the
		// constraints as they were.
		assertSame(manager, LicenseManagerRegistry.INSTANCE.get());
		assertSame(constraints, StudioConstraintsManager.getInstance());
	}

	@Test
	void solreVexConstraintsFollowTheStudioLicenceOfTheRegisteredManager() {
		StudioLicenseConstraints constraints = new SolreVexLicenseConstraints();
		// Set after the constraints were created; they see it because they query the registry on
		// every call.
		LicenseManagerRegistry.INSTANCE.set(new AltairLicenseManager(new AltairLicense(new AltairLicenseConstraints(6, 2, "enterprise"))));
		assertTrue(constraints.wasAnyLicenseActivated());
		assertEquals("enterprise", constraints.getProductEditionName());
		assertEquals(6, constraints.getNumberOfAllowedThreads());
		// All counts come from the one processor constraint, so background threads are 6 as well.
		assertEquals(6, constraints.getNumberOfAllowedBackgroundThreads());
		assertEquals(Long.MAX_VALUE, constraints.getNumberOfRows());

		// a licence without a processor constraint allows any number
		LicenseManagerRegistry.INSTANCE.set(new AltairLicenseManager(new AltairLicense(new UnrestrictedLicenseBuilder().createUnrestrictedLicense())));
		assertEquals(Integer.MAX_VALUE, constraints.getNumberOfAllowedParallelProcesses());
	}
}
