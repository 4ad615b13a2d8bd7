package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Job 8: the checks of the process environment. The test run sets ALM_HHWU and removes ALTAIR_LICENSE_PATH
 * (pom.xml).
 */
class EnvironmentChecksTest {

	@Test
	void checksFollowTheProcessEnvironment() {
		assertTrue(AltairLicenseTools.isAltairHHWUSet());
		assertFalse(AltairLicenseTools.isAltairLicensePathSet());
		// With ALM_HHWU set and ALTAIR_LICENSE_PATH absent, a licence still counts as available.
		assertTrue(AltairLicenseTools.isAltairLicenseAvailable());
	}
}
