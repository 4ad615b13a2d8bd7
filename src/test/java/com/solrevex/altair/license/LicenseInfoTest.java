/*
 * Checks what AltairLicenseInfoImpl reports for the About box, from an SDK whose getLicensePath is
 * overridden to return licence entries built here. The licence and feature it picks, the source
 * derived from the feature type and the ALM_HHWU variable, and the translated annotations are each
 * tested; sdkWith sets up the native library before creating the SDK object.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.altair.license.ALJDK;
import com.altair.license.ALMFeatureInfo;
import com.altair.license.ALMFeatureInfo.ALMLicenseType;
import com.altair.license.ALMLicenseInfo;
import com.altair.license.NetlibToCNativeInitFailed;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * Job 7: the licence info for the About box.
 */
class LicenseInfoTest {

	@Test
	void withoutAnSdkInUseTheInfoIsUnknown() {
		// With the unrestricted licence installed no SDK is in use, so every field is null and the
		// source is UNKNOWN.
		AltairLicenseTools.installUnrestrictedLicense();
		AltairLicenseInfo info = AltairLicenseTools.getAltairLicenseInfo();
		assertEquals(AltairLicenseSource.UNKNOWN, info.getLicenseSource());
		assertNull(info.getLicenseUUID());
		assertNull(info.getExpirationDate());
		assertNull(info.getFeatureName());
		assertNull(info.getLicensePath());
	}

	@Test
	void theLastStudioLicenceInUseAndItsFirstStudioFeatureWin() throws Exception {
		ALMFeatureInfo other = feature("OtherProduct", "other-serial", ALMLicenseType.ALM_TYPE_NETWORK);
		ALMFeatureInfo studio = new ALMFeatureInfo("HWSolreVexStudio", "2027-03-31", null, ALMLicenseType.ALM_TYPE_NETWORK);
		// "last" wins over "first" because it comes later, "other" has no studio feature and
		// "unused" is not in use; within "last" the studio feature is taken over "OtherProduct"
		// listed before it.
		AltairLicenseInfo info = new AltairLicenseInfoImpl(sdkWith(
				new ALMLicenseInfo("first", "6200@first", true, feature("SolreVexStudio", "s1", ALMLicenseType.ALM_TYPE_NETWORK)),
				new ALMLicenseInfo("last", "6200@last", true, other, studio, feature("HyperWorksEDU", "s2", ALMLicenseType.ALM_TYPE_LOCAL)),
				new ALMLicenseInfo("other", "6200@other", true, other),
				new ALMLicenseInfo("unused", "6200@unused", false, studio)));

		assertEquals("6200@last", info.getLicensePath());
		assertEquals("HWSolreVexStudio", info.getFeatureName());
		// The expiry string of the chosen feature is parsed into this LocalDate.
		assertEquals(LocalDate.of(2027, 3, 31), info.getExpirationDate());
		// without a serial number of the feature, the licence's uuid
		assertEquals("last", info.getLicenseUUID());
	}

	@Test
	void theSourceFollowsTheFeatureTypeAndTheSubsystem() throws Exception {
		// With ALM_HHWU empty a network feature means a licence server, and with it set it means
		// hosted; a local feature is standalone either way, and no type gives UNKNOWN. The
		// variable stays set after this test.
		ALJDK.putenv("ALM_HHWU=");
		assertEquals(AltairLicenseSource.SERVER, sourceOf(ALMLicenseType.ALM_TYPE_NETWORK));
		ALJDK.putenv("ALM_HHWU=T");
		assertEquals(AltairLicenseSource.HOSTED, sourceOf(ALMLicenseType.ALM_TYPE_NETWORK));
		assertEquals(AltairLicenseSource.STANDALONE, sourceOf(ALMLicenseType.ALM_TYPE_LOCAL));
		assertEquals(AltairLicenseSource.UNKNOWN, sourceOf(null));
	}

	@Test
	void annotationsAreTranslatedForKnownSources() {
		assertEquals("Altair licence: licence server", AltairLicenseSource.SERVER.getAnnotation());
		assertEquals("Altair licence: Altair One hosted licence", AltairLicenseSource.HOSTED.getAnnotation());
		assertEquals("Altair licence: local licence file", AltairLicenseSource.STANDALONE.getAnnotation());
		assertNull(AltairLicenseSource.UNKNOWN.getAnnotation());
	}

	private static AltairLicenseSource sourceOf(ALMLicenseType type) throws Exception {
		return new AltairLicenseInfoImpl(sdkWith(new ALMLicenseInfo("uuid", "path", true, feature("SolreVexStudio", "serial", type))))
				.getLicenseSource();
	}

	private static ALMFeatureInfo feature(String name, String serial, ALMLicenseType type) {
		return new ALMFeatureInfo(name, "2030-01-01", serial, type);
	}

	/**
	 * @return the SDK, set up, with these licences
	 */
	private static ALJDK sdkWith(ALMLicenseInfo... licenses) throws IOException, NetlibToCNativeInitFailed {
		// The SDK object is created only after setupOnce has unpacked the native library.
		AltairSetup.INSTANCE.setupOnce();
		return new ALJDK() {

			@Override
			public ALMLicenseInfo[] getLicensePath() {
				return licenses;
			}
		};
	}
}
