package com.solrevex.altair.license;

import com.altair.license.ALJDK;
import com.altair.license.ALMFeatureInfo;
import com.altair.license.ALMLicenseInfo;
import com.altair.license.ALMSubsystemType;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Collects the information for a license and extracts the state from the {@link ALJDK}
 *
 *
 */
class AltairLicenseInfoImpl implements AltairLicenseInfo {

	/**
	 * holds the feature names which are accepted as checkout for SolreVexStudio
	 */
	private static final List<String> STUDIO_FEATURES = List.of("SolreVexStudio",
			"HWSolreVexStudio", "HyperWorksEDU");

	private final String featureName;
	/**
	 * Serial number of the studio feature, or the license UUID when that serial number is null.
	 */
	private final String licenseUuid;
	/**
	 * LocalDate.parse requires an ISO yyyy-MM-dd expire date; any other format makes the
	 * constructor throw DateTimeParseException.
	 */
	private final LocalDate expirationDate;
	private final AltairLicenseSource licenseSource;
	private final String licensePath;

	/**
	 * Creates a new {@link AltairLicenseInfo} from all used features from the aljdk if available
	 *
	 * @param aljdk
	 * 		the initialized ALJDK to get the data from
	 */
	AltairLicenseInfoImpl(ALJDK aljdk) {
		// Get in use licenses first
		ALMLicenseInfo studioLicense = aljdk == null ? null : extractStudioLicense(aljdk);

		// return early if no studio license is in use
		if (studioLicense == null) {
			// No in-use license carries a studio feature: every field is null and the source is
			// UNKNOWN.
			licenseUuid = null;
			expirationDate = null;
			licenseSource = AltairLicenseSource.UNKNOWN;
			featureName = null;
			licensePath = null;
			return;
		}

		// get the right feature to compute the information for feature name, expiration date and serial number (uuid)
		Optional<ALMFeatureInfo> feature = Arrays.stream(studioLicense.getFeatures())
				.filter(f -> STUDIO_FEATURES.contains(f.getFeatureName()))
				.findFirst();

		// get expiration date from ALJDK
		expirationDate = feature.map(ALMFeatureInfo::getExpireDate).map(LocalDate::parse).orElse(null);

		// prefer the feature serial number over the license uuid
		licenseUuid = feature.map(ALMFeatureInfo::getSerialNumber).orElse(studioLicense.getLicenseUUID());
		// get license Source from the right license
		licenseSource = getLicenseSource(aljdk, feature.orElse(null));

		// get path of license
		licensePath = studioLicense.getPath();
		// The chosen license always has a studio feature; if it has several, the first in its
		// feature array supplies name, date and serial.
		featureName = feature.map(ALMFeatureInfo::getFeatureName).orElse(null);
	}

	/**
	 * Extracts the one license which has one of the {@link AltairLicenseInfoImpl#STUDIO_FEATURES} and is checked out
	 * currently. If multiple license are checked out, the last one is taken.
	 *
	 * @param aljdk
	 * 		the ALJDK to extract the data from
	 * @return the one license info to use or {@code null}
	 */
	private ALMLicenseInfo extractStudioLicense(ALJDK aljdk) {
		// get all licenses which are actually used
		List<ALMLicenseInfo> usedLicenses = Arrays.stream(aljdk.getLicensePath())
				.filter(ALMLicenseInfo::isInuse)
				.collect(Collectors.toList());

		// Each in-use license with a studio feature overwrites the previous one, so the last match
		// in getLicensePath order wins.
		ALMLicenseInfo studioLicense = null;
		for (ALMLicenseInfo licenseInfo : usedLicenses) {
			ALMFeatureInfo[] features = licenseInfo.getFeatures();
			if (Arrays.stream(features).anyMatch(f -> STUDIO_FEATURES.contains(f.getFeatureName()))) {
				studioLicense = licenseInfo;
			}
		}
		return studioLicense;
	}

	/**
	 * Extracts the type of the used license checkout utilizing the ALJDK and the given feature.
	 *
	 * @param aljdk
	 * 		the ALJDK to get the information
	 * @param featureInfo
	 * 		the {@link ALMFeatureInfo} of the checked out license (can be {@code null}
	 * @return the {@link AltairLicenseSource} which corresponds to the used license
	 */
	private AltairLicenseSource getLicenseSource(ALJDK aljdk, ALMFeatureInfo featureInfo) {
		// Return unknown if there is no feature info or no ALM License Type
		if (featureInfo == null || featureInfo.getLicenseType() == null) {
			// Guards the switch, which would throw NullPointerException on a null type.
			return AltairLicenseSource.UNKNOWN;
		}
		// if it is a local feature it is standalone
		// if it is a network feature it is server/hosted
		// other cases -> unknown
		switch (featureInfo.getLicenseType()) {
			case ALM_TYPE_LOCAL:
				return AltairLicenseSource.STANDALONE;
			case ALM_TYPE_NETWORK:
				// Network features count as hosted only for the HHWU subsystem; any other
				// subsystem, including null, gives SERVER.
				if (ALMSubsystemType.ALM_SUBSYS_HHWU.equals(aljdk.getSubsystem())) {
					return AltairLicenseSource.HOSTED;
				} else {
					return AltairLicenseSource.SERVER;
				}
			default:
				return AltairLicenseSource.UNKNOWN;
		}
	}

	/**
	 * @see com.solrevex.altair.license.AltairLicenseInfo#getLicenseUUID()
	 */
	@Override
	public String getLicenseUUID() {
		return licenseUuid;
	}

	/**
	 * @see com.solrevex.altair.license.AltairLicenseInfo#getExpirationDate()
	 */
	@Override
	public LocalDate getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @see com.solrevex.altair.license.AltairLicenseInfo#getLicenseSource()
	 */
	@Override
	public AltairLicenseSource getLicenseSource() {
		return licenseSource;
	}

	/**
	 * @see com.solrevex.altair.license.AltairLicenseInfo#getFeatureName()
	 */
	@Override
	public String getFeatureName() {
		return featureName;
	}

	/**
	 * @see com.solrevex.altair.license.AltairLicenseInfo#getLicensePath()
	 */
	@Override
	public String getLicensePath() {
		return licensePath;
	}
}
