package com.solrevex.altair.license;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * A class which contains all important data which controls how Altair licensing is handled in SolreVex.
 */
public interface AltairLicenseConfig {

	/**
	 * Gives back the Altair License settings.
	 *
	 * @return the settings to handle Altair licenses
	 */
	AltairLicenseSettings getSettings();

	/**
	 * Returns the action which is performed when a local/network license is lost and can't be reacquired directly.
	 *
	 * @return the action to perform if it is lost which outputs the reconnect info
	 */
	Consumer<BooleanSupplier> getAltairLicenseLostAction();

	/**
	 * Returns the action which receives two thread counts to inform about limited cores.
	 *
	 * @return the action to perform if a license server informs about limited cores
	 */
	BiConsumer<Integer, Integer> getAltairLicenseCoresLimited();

	/**
	 * Returns whether the Altair License should be used.
	 *
	 * @return {@code true} if Altair licenses are checked and used
	 */
	default boolean useAltairLicense() {
		// Not stored: the answer follows whatever framework getPreferedLicenseFramework returns at
		// call time, so overriding that method is enough to change it.
		return getPreferedLicenseFramework().isAltairLicense();
	}

	/**
	 * Returns the license framework to use
	 *
	 * @return the framework to use
	 */
	LicenseFramework getPreferedLicenseFramework();

	/**
	 * Returns the amount of threads wanted. Can be zero or negative for all available.
	 *
	 * @return the amount of wanted threads (zero or negative for all available)
	 */
	int getThreads();

	/**
	 * Returns the amount of background threads wanted.
	 *
	 * @return the amount of wanted background threads
	 */
	int getReservedBackgroundThreads();

}
