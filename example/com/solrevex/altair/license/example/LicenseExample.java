/*
 * The example: does the part of the host, SolreVex Studio, at start-up. It builds the licence configuration from its
 * arguments, detects the licence manager and prints what is in force, or why the licence was refused.
 */
package com.solrevex.altair.license.example;

import com.solrevex.altair.license.AltairLicenseConfig;
import com.solrevex.altair.license.AltairLicenseException;
import com.solrevex.altair.license.AltairLicenseSettings;
import com.solrevex.altair.license.AltairLicenseSettingsHandler;
import com.solrevex.altair.license.AltairLicenseTools;
import com.solrevex.altair.license.LicenseFramework;
import com.solrevex.altair.license.StudioConstraintsManager;
import com.solrevex.altair.license.StudioLicenseConstraints;
import com.solrevex.license.License;
import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseManagerRegistry;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Only its static main is used; the private constructor keeps the class from being instantiated.
 */
public final class LicenseExample {

	private LicenseExample() {
	}

	/**
	 * @param args
	 * 		the licence framework (ALTAIR, ALTAIR_FIRST, ALTAIR_STUDENT or SOLREVEX), the number of threads and the
	 * 		number of reserved background threads
	 */
	public static void main(String[] args) {
		// Exactly three arguments are needed; with any other count the usage goes to standard
		// error and the JVM exits with status 2, so the parsing below never sees a short array.
		if (args.length != 3) {
			System.err.println("Usage: LicenseExample <ALTAIR|ALTAIR_FIRST|ALTAIR_STUDENT|SOLREVEX> <threads> <reserved background threads>");
			System.exit(2);
		}
		// valueOf takes the exact, case-sensitive constant name and throws
		// IllegalArgumentException for any other; parseInt below throws NumberFormatException on a
		// non-numeric count.
		LicenseFramework framework = LicenseFramework.valueOf(args[0]);
		int threads = Integer.parseInt(args[1]);
		int reservedBackgroundThreads = Integer.parseInt(args[2]);
		// The anonymous config captures the three parsed values, and detection reads them through
		// its getters.
		AltairLicenseConfig config = new AltairLicenseConfig() {

			@Override
			public AltairLicenseSettings getSettings() {
				// Reads the stored settings anew on each call rather than caching them.
				return AltairLicenseSettingsHandler.INSTANCE.readAltairLicenseSettings();
			}

			@Override
			public Consumer<BooleanSupplier> getAltairLicenseLostAction() {
				// Printing evaluates the supplier, so the line shows what it returns.
				return reconnect -> System.out.println("Altair licence lost; reconnected: " + reconnect.getAsBoolean());
			}

			@Override
			public BiConsumer<Integer, Integer> getAltairLicenseCoresLimited() {
				return (requested, granted) -> System.out.println("Cores limited: " + requested + " requested, " + granted + " granted");
			}

			@Override
			public LicenseFramework getPreferedLicenseFramework() {
				return framework;
			}

			@Override
			public int getThreads() {
				return threads;
			}

			@Override
			public int getReservedBackgroundThreads() {
				return reservedBackgroundThreads;
			}
		};

		try {
			// On success this registers the licence manager and sets the constraints in force that
			// the lines below read.
			AltairLicenseTools.detectLicenseManager(config);
		} catch (AltairLicenseException e) {
			// After a refusal no manager is registered, so the method prints the reason and each
			// translated cause and returns before reading the registry.
			System.out.println("Licence refused: " + e.getMessage());
			e.getTranslatedCauses().forEach(cause -> System.out.println("Cause: " + cause));
			return;
		}
		LicenseManager manager = LicenseManagerRegistry.INSTANCE.get();
		// getClass shows which manager detection chose for the requested framework.
		System.out.println("Licence manager: " + manager.getClass().getName());
		for (License license : manager.getAllActiveLicenses()) {
			System.out.println("Active licence: " + license.getProductId() + ", edition " + license.getProductEdition());
		}
		// Non-null here because detection succeeded; before detection getInstance returns null.
		StudioLicenseConstraints constraints = StudioConstraintsManager.getInstance();
		System.out.println("Constraints: " + constraints.getClass().getSimpleName() + " (" + constraints.getLicenseType()
				+ "), licence activated: " + constraints.wasAnyLicenseActivated()
				+ ", edition: " + constraints.getProductEditionName()
				+ ", threads: " + constraints.getNumberOfAllowedThreads()
				+ ", background threads: " + constraints.getNumberOfAllowedBackgroundThreads()
				+ ", parallel processes: " + constraints.getNumberOfAllowedParallelProcesses()
				+ ", rows: " + constraints.getNumberOfRows());
	}
}
