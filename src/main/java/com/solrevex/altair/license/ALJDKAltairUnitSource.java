/*
 * Checks out Altair license tokens through one shared ALJDK instance, keeping a list of
 * per-feature draws plus one combined draw under the main feature that covers their summed amount.
 * Each successful draw joins the list and raises the combined draw; releasing a draw removes it
 * and triggers a redraw. A redraw builds a fresh ALJDK, checks everything out again and checks in
 * the old instance only once the new draw succeeded, otherwise it restores the old one. A lost
 * connection marks all draws unreachable and hands tryToReconnect to the caller-supplied action.
 */
package com.solrevex.altair.license;

import com.altair.license.ALJDK;
import com.altair.license.ALJDKLicenseEventListener;
import com.altair.license.NetlibToCNativeInitFailed;
import com.solrevex.license.verification.JarVerifier;
import com.solrevex.tools.LogService;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

class ALJDKAltairUnitSource implements AltairUnitSource {

	/**
	 * checkoutTokens reports success with this return code; any other value is a failed checkout.
	 */
	private static final int SUCCESS = 0;
	private static final String MAIN_FEATURE = "SolreVexStudio";
	private final Consumer<BooleanSupplier> licenseLostAction;
	/**
	 * Every valid draw handed out; the sum of their amounts is what totalDraw must cover.
	 */
	private final List<UpdateableReleasableAltairUnits> releasableAltairUnits =
			Collections.synchronizedList(new ArrayList<>());
	/**
	 * Kept as a field so the very listener added to an ALJDK can later be removed from it.
	 */
	private final ALJDKLicenseEventListener connectionLostListener = this::connectionLost;
	/**
	 * Stays null while only one draw exists, because that single draw already checked out the
	 * whole amount.
	 */
	private UpdateableReleasableAltairUnits totalDraw = null;
	/**
	 * Set only during releaseAllUnits so the per-draw release listener skips removing and
	 * redrawing.
	 */
	private boolean releaseAll = false;
	/**
	 * Null until a checkout first fails and the education feature is probed; once true, every
	 * feature name maps to that feature.
	 */
	private Boolean studentAvailable = null;
	private ALJDK aljdk;


	ALJDKAltairUnitSource(Consumer<BooleanSupplier> licenseLostAction) {
		this.licenseLostAction = licenseLostAction;
	}

	@Override
	public synchronized UpdateableReleasableAltairUnits drawEssentialUnits(String featureName, int altairUnits)
			throws AltairLicenseException {
		// Only an initialization failure throws; a plain CHECKOUT_FAILED result is returned for
		// the caller to inspect.
		UpdateableReleasableAltairUnits units = tryToDrawReleasableUnits(featureName, altairUnits);
		if (units.getStatus().equals(AltairUnitStatus.INITIALIZATION_FAILED)) {
			throw new AltairLicenseException(units.getErrorMessage());
		}
		return units;
	}

	private synchronized boolean tryToReconnect() {
		if (!tryToRedrawUnits()) {
			LogService.getRoot().log(Level.WARNING, "com.solrevex.altair.license.ALJDKAltairUnitSource.redraw_failed");
			return false;
		}
		// Reconnecting counts as successful only if the redraw worked and every tracked draw is
		// valid afterwards.
		return releasableAltairUnits.stream().allMatch(ReleasableAltairUnits::isValid);
	}

	@Override
	public synchronized UpdateableReleasableAltairUnits tryToDrawReleasableUnits(String featureName, int altairUnits) {
		UpdateableReleasableAltairUnits units = drawReleasableUnits(featureName, altairUnits);
		if (units.isValid()) {
			releasableAltairUnits.add(units);
			// Releasing a single draw lowers the required total, so the combined checkout is
			// redone, unless a bulk release is running.
			units.addStatusChangedListener((oldStatus, newStatus) -> {
				if (AltairUnitStatus.RELEASED.equals(newStatus) && !releaseAll) {
					releasableAltairUnits.remove(units);
					tryToRedrawUnits();
				}
			});
			// May return the failed combined draw instead of units when the total could not be
			// raised.
			return increaseTotalDraw(units);
		}
		return units;
	}

	private UpdateableReleasableAltairUnits drawReleasableUnits(String featureName, int altairUnits) {
		ALJDK initializedAljdk = null;
		AltairUnitStatus status = AltairUnitStatus.INITIALIZATION_FAILED;
		String errorMessage = "";
		try {
			initializedAljdk = getOrCreateALJDK();
		} catch (NetlibToCNativeInitFailed e) {
			LogService.getRoot().log(Level.SEVERE, "com.solrevex.altair.license.ALJDKAltairUnitSource.init_failed", e);
			errorMessage = e.getMessage();
		} catch (GeneralSecurityException e) {
			LogService.getRoot().log(Level.SEVERE, "com.solrevex.altair.license.ALJDKAltairUnitSource.jar_verify_failed", e);
			errorMessage = e.getMessage();
		}
		if (initializedAljdk != null) {
			// Units are requested as thousandths, so 3 units ask for 3000 tokens.
			int response = initializedAljdk
					.checkoutTokens(normalizeFeatureName(featureName, false), "22", null, altairUnits * 1000,
							ALJDK.LM_DUP_USER | ALJDK.LM_DUP_HOST);
			if (response == SUCCESS) {
				status = AltairUnitStatus.VALID;
			} else {
				status = AltairUnitStatus.CHECKOUT_FAILED;
				errorMessage = initializedAljdk.getErrorString();
				// The education feature is probed once per instance with the same amount; its
				// result is remembered for all later calls.
				if (studentAvailable == null) {
					response = initializedAljdk
							.checkoutTokens("HyperWorksEDU", "22", null, altairUnits * 1000,
									ALJDK.LM_DUP_USER | ALJDK.LM_DUP_HOST);
					studentAvailable = response == SUCCESS;
					if (Boolean.TRUE.equals(studentAvailable)) {
						status = AltairUnitStatus.VALID;
						errorMessage = "";
					}
				}
			}
		}
		return new UpdateableReleasableAltairUnits(null, status, featureName, altairUnits, errorMessage);
	}

	/**
	 * Try to replace the current Kit and total checkout with a new one to combat licensing problems.
	 *
	 * @return true if the new checkout could be done or not required, false if nothing could be drawn
	 */
	private synchronized boolean tryToRedrawUnits() {
		UpdateableReleasableAltairUnits oldTotal = totalDraw;
		boolean isValid = releasableAltairUnits.stream().allMatch(ReleasableAltairUnits::isValid);
		int total = releasableAltairUnits.stream().mapToInt(ReleasableAltairUnits::getAmount).sum();
		// Example: draws of 2 and 3 with a valid total of 5 need no work and fall through to
		// return true; a total of 5 after one draw is released needs a redraw.
		if (oldTotal == null || oldTotal.getAmount() != total || !isValid || !oldTotal.isValid()) {
			ALJDK oldAljdk = aljdk;
			try {
				// Clearing the field makes drawReleasableUnits create and verify a fresh ALJDK for
				// the new checkouts.
				aljdk = null;
				UpdateableReleasableAltairUnits newTotal;
				if (releasableAltairUnits.isEmpty()) {
					newTotal = null;
				} else if (releasableAltairUnits.size() == 1) {
					// first try exactly the drawn feature
					newTotal = drawReleasableUnits(releasableAltairUnits.get(0).getFeatureName(),
							releasableAltairUnits.get(0).getAmount());
				} else {
					// check them all out together first, then the single features
					newTotal = drawReleasableUnits(MAIN_FEATURE, total);
					// The single-feature draws reuse the new ALJDK and their results are not
					// checked; only the combined draw decides success.
					if (newTotal.isValid() && releasableAltairUnits.size() > 1) {
						for (UpdateableReleasableAltairUnits releasableAltairUnit : releasableAltairUnits) {
							drawReleasableUnits(releasableAltairUnit.getFeatureName(), releasableAltairUnit.getAmount());
						}
					}
				}
				// Jumps to the catch below, which restores the previous ALJDK.
				if (newTotal != null && !newTotal.isValid()) {
					throw new AltairLicenseException(newTotal.getErrorMessage());
				}
				for (UpdateableReleasableAltairUnits releasableAltairUnit : releasableAltairUnits) {
					releasableAltairUnit.setStatus(AltairUnitStatus.VALID);
				}
				// The old instance is checked in only after the new one holds the tokens; failures
				// there are just logged.
				totalDraw = newTotal;
				try {
					oldAljdk.removeALJDKEventListener(connectionLostListener);
					oldAljdk.checkin();
					oldAljdk.cleanUp();
				} catch (Exception e) {
					LogService.getRoot()
							.log(Level.SEVERE, "com.solrevex.altair.license.ALJDKAltairUnitSource.unable_to_release", e);
				}
				return true;
			} catch (Exception e) {
				// keep the old instance and release a new one that the failed draw created
				ALJDK newAljdk = aljdk;
				aljdk = oldAljdk;
				if (newAljdk != null) {
					newAljdk.removeALJDKEventListener(connectionLostListener);
					newAljdk.checkin();
					newAljdk.cleanUp();
				}
				// now log the error
				if (oldTotal != null && oldTotal.getAmount() < total) {
					LogService.getRoot()
							.log(Level.SEVERE, "com.solrevex.altair.license.ALJDKAltairUnitSource.unable_to_release", e);
				} else {
					LogService.getRoot()
							.log(Level.SEVERE, "com.solrevex.altair.license.ALJDKAltairUnitSource.update_total_failed", e);
				}
				return false;
			}
		}
		return true;
	}

	private synchronized UpdateableReleasableAltairUnits increaseTotalDraw(
			UpdateableReleasableAltairUnits drawnFeature) {
		ReleasableAltairUnits oldTotal = totalDraw;
		// The first draw has no total yet and alone equals the whole amount.
		if (oldTotal == null && releasableAltairUnits.size() == 1) {
			// no need, we already checked out the total
			return drawnFeature;
		}
		int total = releasableAltairUnits.stream().mapToInt(ReleasableAltairUnits::getAmount).sum();
		// The total exceeds the sum only after draws were released, which a redraw brings back in
		// line.
		if (oldTotal != null && oldTotal.getAmount() > total) {
			tryToRedrawUnits();
			return drawnFeature;
		}
		if (oldTotal != null && oldTotal.isValid() && oldTotal.getAmount() == total) {
			// the total is already checked out
			return drawnFeature;
		}
		// Example: an existing total of 2 plus a new draw of 3 checks out 5 under the main feature
		// on the current ALJDK.
		UpdateableReleasableAltairUnits newTotal = drawReleasableUnits(MAIN_FEATURE, total);
		if (!newTotal.isValid()) {
			// A full redraw is the fallback; if it also fails, the new draw is released and the
			// failed total is returned so the caller sees an invalid status.
			if (tryToRedrawUnits()) {
				return drawnFeature;
			}
			LogService.getRoot()
					.log(Level.SEVERE, "com.solrevex.altair.license.ALJDKAltairUnitSource.update_total_failed",
							drawnFeature.getFeatureName());
			if (drawnFeature.isValid()) {
				drawnFeature.release();
			}
			return newTotal;
		}
		totalDraw = newTotal;
		return drawnFeature;
	}


	@Override
	public synchronized void releaseAllUnits() {
		try {
			releaseAll = true;
			// Iterates a copy so releases cannot disturb the traversal of the tracked list.
			new ArrayList<>(releasableAltairUnits).forEach(ReleasableAltairUnits::release);
			releasableAltairUnits.clear();
			totalDraw = null;
			if (aljdk != null) {
				aljdk.removeALJDKEventListener(connectionLostListener);
				aljdk.checkin();
				aljdk.cleanUp();
				aljdk = null;
			}
		} finally {
			// Reset in finally so later single releases trigger redraws again.
			releaseAll = false;
		}
	}

	@Override
	public synchronized int getAvailableUnits(String featureName) {
		try {
			return getOrCreateALJDK()
					.getTotalForFeature(ALJDK.ALM_COUNT_AVAIL, normalizeFeatureName(featureName, true));
		} catch (NetlibToCNativeInitFailed | GeneralSecurityException e) {
			// -1 marks an initialization or verification failure, separate from zero available
			// units.
			return -1;
		}
	}

	@Override
	public AltairLicenseType getAltairLicenseType() {
		// UNKNOWN until some checkout has failed and the education probe has run.
		if (studentAvailable == null) {
			return AltairLicenseType.UNKNOWN;
		}
		if (studentAvailable) {
			return AltairLicenseType.ALTAIR_STUDENT;
		}
		return AltairLicenseType.ALTAIR_UNIT;
	}

	ALJDK getAljdk() {
		return aljdk;
	}

	/**
	 * @return a new or existing ALJDK - with verification
	 * @throws NetlibToCNativeInitFailed
	 * 		native init failed
	 * @throws GeneralSecurityException
	 * 		verification failed
	 */
	private ALJDK getOrCreateALJDK() throws NetlibToCNativeInitFailed, GeneralSecurityException {
		if (aljdk != null) {
			return aljdk;
		}
		// The library jar is verified before the first native instance is made; the connection
		// listener and startCheck follow on each new instance.
		JarVerifier.verify(ALJDK.class);
		aljdk = new ALJDK();
		aljdk.addALJDKEventListener(connectionLostListener);
		aljdk.startCheck();
		return aljdk;
	}

	/**
	 * Called from the ALJDK listener and not synchronized; it only marks statuses and leaves
	 * reconnecting to licenseLostAction.
	 */
	private void connectionLost(int event) {
		LogService.getRoot()
				.log(Level.INFO, "com.solrevex.altair.license.ALJDKAltairUnitSource.connection_lost", event);
		for (UpdateableReleasableAltairUnits units : releasableAltairUnits) {
			// mark all drawn units as unreachable
			units.setStatus(AltairUnitStatus.LICENSE_SERVER_UNREACHABLE);
		}
		if (totalDraw != null) {
			// ditto
			totalDraw.setStatus(AltairUnitStatus.LICENSE_SERVER_UNREACHABLE);
		}
		licenseLostAction.accept(this::tryToReconnect);
	}

	/**
	 * Adds or strips the "HW" prefix. With hyperWorksPrefixed true, "SolreVexStudio" becomes
	 * "HWSolreVexStudio"; with false, the reverse. Blank names and names already in the wanted
	 * form are returned unchanged.
	 */
	private String normalizeFeatureName(String featureName, boolean hyperWorksPrefixed) {
		// The student check comes first, so the prefix flag is ignored once an education license
		// is known.
		if (Boolean.TRUE.equals(studentAvailable)) {
			// student licenses only use the education feature
			return "HyperWorksEDU";
		}
		if (StringUtils.isBlank(featureName) || hyperWorksPrefixed == featureName.startsWith("HW")) {
			return featureName;
		}
		if (hyperWorksPrefixed) {
			return "HW" + featureName;
		} else {
			return featureName.substring("HW".length());
		}
	}
}
