/*
 * Supplies detection with a fixed framework and thread counts, the stored settings, a licence-lost
 * action that does nothing, and a cores-limited callback that records each call in coresLimited
 * for the tests to check.
 */
package com.solrevex.altair.license;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The start-up configuration that the host hands in; it records the cores-limited calls.
 */
class TestLicenseConfig implements AltairLicenseConfig {

	/**
	 * One [requested, granted] list per callback call, in call order.
	 */
	final List<List<Integer>> coresLimited = new ArrayList<>();
	private final LicenseFramework framework;
	private final int threads;
	private final int reservedBackgroundThreads;

	TestLicenseConfig(LicenseFramework framework, int threads, int reservedBackgroundThreads) {
		this.framework = framework;
		this.threads = threads;
		this.reservedBackgroundThreads = reservedBackgroundThreads;
	}

	@Override
	public AltairLicenseSettings getSettings() {
		// Read on each call, so settings a test saved beforehand are the ones detection sees.
		return AltairLicenseSettingsHandler.INSTANCE.readAltairLicenseSettings();
	}

	@Override
	public Consumer<BooleanSupplier> getAltairLicenseLostAction() {
		// Never evaluates the reconnect supplier.
		return reconnect -> {
		};
	}

	@Override
	public BiConsumer<Integer, Integer> getAltairLicenseCoresLimited() {
		return (requested, granted) -> coresLimited.add(List.of(requested, granted));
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
}
