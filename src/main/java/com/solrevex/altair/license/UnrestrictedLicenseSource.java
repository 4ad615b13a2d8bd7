package com.solrevex.altair.license;

import com.solrevex.tools.SecurityTools;

/**
 * Implementation for unlimited licenses with {@link Integer#MAX_VALUE} always available for any
 * feature. Does not need a RM server connection.
 *
 */
class UnrestrictedLicenseSource implements AltairUnitSource {

	UnrestrictedLicenseSource() {
		// Construction requires the internal permission check to pass first, so this source cannot
		// be created without it.
		SecurityTools.requireInternalPermission();
	}

	@Override
	public ReleasableAltairUnits drawEssentialUnits(String featureName, int numberOfUnits) {
		// Essential draws behave like ordinary draws here; both always succeed.
		return tryToDrawReleasableUnits(featureName, numberOfUnits);
	}

	@Override
	public ReleasableAltairUnits tryToDrawReleasableUnits(String featureName, int numberOfUnits) {
		// No release action and an empty error message: releasing only moves the status to
		// RELEASED, and any requested feature and amount are accepted as VALID.
		return new UpdateableReleasableAltairUnits(null, AltairUnitStatus.VALID, featureName, numberOfUnits, "");
	}

	@Override
	public void releaseAllUnits() {
		// empty because it's ignored anyway
	}

	@Override
	public int getAvailableUnits(String featureName) {
		// Reports unlimited availability for every feature name, including ones never drawn.
		return Integer.MAX_VALUE;
	}

	@Override
	public AltairLicenseType getAltairLicenseType() {
		return AltairLicenseType.UNLIMITED;
	}

}
