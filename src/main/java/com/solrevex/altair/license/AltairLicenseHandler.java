package com.solrevex.altair.license;

import com.altair.license.ALJDK;
import com.solrevex.tools.LogService;
import com.solrevex.tools.SecurityTools;
import com.solrevex.tools.ShutdownHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.logging.Level;

/**
 * Handler for the Altair Licensing.
 */
enum AltairLicenseHandler {

	/**
	 * keep from instantiation
	 */
	;

	/**
	 * Reference to the singleton {@link AltairUnitSource}
	 */
	private static AltairUnitSource altairUnitSource;

	/**
	 * Sets the {@link AltairUnitSource} to use with this manager. Only the first call has effect, as this should be a
	 * global singleton.
	 *
	 * @param altairUnitSource
	 *            the global singleton
	 */
	static void setAltairUnitSource(AltairUnitSource altairUnitSource) {
		SecurityTools.requireInternalPermission();
		// Only the first source is kept and gets a shutdown hook; later calls change nothing.
		if (AltairLicenseHandler.altairUnitSource == null) {
			AltairLicenseHandler.altairUnitSource = altairUnitSource;
			// ensures that the license is definitely released on shutdown
			ShutdownHooks.addShutdownHook(altairUnitSource::releaseAllUnits);
		}
	}


	/**
	 * Drawing unit call that returns {@link ReleasableAltairUnits} with an optionally wrapped Exception.
	 *
	 * @param featureName
	 *            the name of the token to draw (one token)
	 * @param units
	 *            amount of units to acquire (if possible)
	 * @return wrapper for acquired tokens with possible exception and error message
	 * @throws AltairLicenseException
	 * 		if the connection is down and can't be setup
	 */
	public static ReleasableAltairUnits drawUnits(String featureName, int units) throws AltairLicenseException {
		if (altairUnitSource == null) {
			// Without a source nothing is thrown; the failure is carried in the returned status
			// and message.
			return new UpdateableReleasableAltairUnits(null, AltairUnitStatus.INITIALIZATION_FAILED, featureName, units, "No altair unit source defined.");
		}
		return altairUnitSource.drawEssentialUnits(featureName, units);
	}


	/**
	 * Method to draw the needed license units to run SolreVex Studio using the number of desired threads given in
	 * the config.
	 *
	 * @param config
	 * 		the license configuration
	 * @return the response with the number of licensed cores and the license type
	 * @throws AltairLicenseException
	 * 		if the connection is down and can't be setup
	 */
	static synchronized AltairLicenseInitResponse drawStudioUnits(AltairLicenseConfig config) throws AltairLicenseException {
		int numberOfThreads = config.getThreads();

		// Setup the license framework
		AltairUnitSource unitSource;
		// Check if this specific AltairUnitSource was already setup (only happens once)
		if (altairUnitSource == null) {
			try {
				// Errors of any kind are wrapped, so callers only handle AltairLicenseException.
				AltairSetup.INSTANCE.setupOnce();
				ALAKitTools.applyConfig(config.getSettings());
			} catch (Throwable e) {
				throw new AltairLicenseException(e);
			}
			unitSource = new ALJDKAltairUnitSource(config.getAltairLicenseLostAction());
		} else {
			unitSource = altairUnitSource;
		}

		// Try to determine number of amount of desired additional Studio units
		int availableProcessors = Runtime.getRuntime().availableProcessors();
		// Zero or negative configured threads mean all available processors.
		int requestedThreads = numberOfThreads <= 0 ? availableProcessors : numberOfThreads;
		List<IntSupplier> extraCoresSuppliers = new ArrayList<>();

		// 20 units cover 8 cores and each extra core costs 5: requesting 12 threads on 16
		// processors gives 4 extra cores, 40 units.
		extraCoresSuppliers.add(() -> requestedThreads - 8);
		// Only if more than 8 cores are requested we try different RMX/RMS settings
		if (requestedThreads > 8) {
			// Sizes the extra cores from the units still available: 47 units gives (47 - 20) / 5 =
			// 5 extra cores, integer division.
			extraCoresSuppliers.add(() -> (unitSource.getAvailableUnits("SolreVexStudio") - 20) / 5);
			// fall back to the base units without extra cores
			extraCoresSuppliers.add(() -> 0);
		}

		int minExtraCores = 0;
		// Caps by the machine, not the request: with 4 processors this is 0, so only the 20 base
		// units are drawn.
		int maxExtraCores = Math.max(0, availableProcessors - 8);

		ReleasableAltairUnits studioUnits = null;
		for (IntSupplier extraCoresSupplier : extraCoresSuppliers) {
			int extraCores = extraCoresSupplier.getAsInt();
			// Ensure to not take more cores than available
			extraCores = Math.min(maxExtraCores, extraCores);
			// And make sure we don't take a negative amount of extra cores
			extraCores = Math.max(0, extraCores);
			// Checkout units for the base and the extra cores
			studioUnits = unitSource.drawEssentialUnits("SolreVexStudio", 20 + extraCores * 5);
			// Return if SolreVexStudio has enough units
			if (studioUnits.isValid()) {
				// A new source is registered only after a successful checkout; an already
				// registered source stays.
				if (altairUnitSource == null) {
					setAltairUnitSource(unitSource);
				}
				return new AltairLicenseInitResponse(8 + extraCores, unitSource.getAltairLicenseType());
			}
			// Release the units of a newly created unit source
			if (altairUnitSource == null) {
				// A new source is not kept after a failed attempt, so its units are released
				// before the next try; a registered source keeps its units.
				unitSource.releaseAllUnits();
			}
			LogService.getRoot().log(Level.WARNING, "Checkout of Altair units for " + (8 + extraCores) + " cores failed.");
		}
		// Holds the last failed attempt, whose error message determines the exception's causes.
		throw new AltairLicenseException(studioUnits);
	}

	/**
	 * Returns the underlying ALJDK if possible. May be {@code null}.
	 *
	 * @return the AlJDK of the current singleton
	 */
	static ALJDK getALJDK() {
		// Also null when no source has been set yet.
		if (altairUnitSource instanceof ALJDKAltairUnitSource) {
			return ((ALJDKAltairUnitSource) altairUnitSource).getAljdk();
		} else {
			return null;
		}
	}

}
