package com.solrevex.altair.license;

import com.solrevex.license.AlreadyRegisteredException;
import com.solrevex.license.LicenseManagerRegistry;
import com.solrevex.license.internal.DefaultLicenseManager;
import com.solrevex.tools.SecurityTools;

/**
 * Tools for working with the Altair License.
 */
public enum AltairLicenseTools {
    /**
     * An enum with no constants, so it can never be instantiated.
     */
    ;

    /**
     * Stores and applies a user provided configuration for license tokens. Good for login and for removing existing ones.
     * @param config the user input
     * @return a message to show to the user
     */
    public synchronized static String applyConfig(AltairUserLicenseConfig config) {
        // Static synchronized methods share the class lock, so this never overlaps with
        // detectLicenseManager.
        return new ALAKitTools(config).storeConfig();
    }

    /**
     * Use an Altair license or not? The only case that this method returns {@code false} is an installation with a SolreVex managed license.
     *
     * @return if an Altair license is used
     */
    public static boolean useAltairLicense() {
        return !StudioConstraintsManager.isSolreVexLicense();
    }

    /**
     * Checkout units from the unit source to use them for an operator execution.
     *
     * @param unitName the feature name for which the units are checked out
     * @param units   the number of units to check out
     * @return the {@link ReleasableAltairUnits}
     * @throws AltairLicenseException if there are not enough units available
     * @see ReleasableAltairUnits#releaseUnits()
     */
    public static ReleasableAltairUnits checkoutUnits(String unitName, int units) throws AltairLicenseException {
        SecurityTools.requireInternalPermission();
        ReleasableAltairUnits releasableUnits = AltairLicenseHandler.drawUnits(unitName, units);
        // An invalid result is never returned; the exception carries it so the caller can see why
        // the checkout failed.
        if (!releasableUnits.isValid()) {
            throw new AltairLicenseException(releasableUnits);
        }
        return releasableUnits;
    }

    /**
     * Checkout the extension license for the requested extension and register it if needed.
     *
     * @param productId the product id to register
     * @return false if this is a Radoop Starter license
     */
    public static boolean checkoutExtensionAltairLicense(String productId) {
        SecurityTools.requireInternalPermission();
        try {
            // A fresh registration returns the registry's answer, while an existing one counts as
            // success.
            return ExtensionLicenseRegistry.INSTANCE.registerExtension(productId);
        } catch (AlreadyRegisteredException e) {
            // already registered. no need to complain about that
            return true;
        }
    }

    /**
     * Installs an unlimited license without performing the Altair JDK setup.
     */
    public static void installUnrestrictedLicense() {
        installUnrestrictedLicense(null);
    }

    /**
     * Installs an unlimited license without performing the Altair JDK setup.
     *
     * @param unrestrictedLicenseBuilder
     *            the builder with the desired licensed features
     */
    public static void installUnrestrictedLicense(UnrestrictedLicenseBuilder unrestrictedLicenseBuilder) {
        SecurityTools.requireInternalPermission();
        // A null builder means the default feature set.
        if (unrestrictedLicenseBuilder == null) {
            unrestrictedLicenseBuilder = new UnrestrictedLicenseBuilder();
        }
        AltairLicenseHandler.setAltairUnitSource(new UnrestrictedLicenseSource());
        // The cast requires the builder to produce UnrestrictedLicenseConstraints; any other type
        // throws ClassCastException.
        UnrestrictedLicenseConstraints unrestricted = (UnrestrictedLicenseConstraints) unrestrictedLicenseBuilder.createUnrestrictedLicense();
        LicenseManagerRegistry.INSTANCE.set(new UnlimitedAltairLicenseManager(unrestricted));
        StudioConstraintsManager.setInstance(unrestrictedLicenseBuilder.createUnrestrictedLicense());
    }

    /**
     * Initial check for any Altair license manager and integration into SolreVex Studio license
     * features, if possible. Must be called after user settings are initialized and <em>before</em>
     * any command line arguments are checked.
     * <p>
     * This method first checks if there is a SolreVex Managed license in use. If not it tries to
     * do a checkout for Altair units, either via the Altair legacy license manager or the HHWU
     * Unified system.
     *
     * @see StudioConstraintsManager#isInitialized()
     * @param config
     *            the Altair startup license configuration
     * @throws AltairLicenseException
     *             in case the startup failed
     */
    public synchronized static void detectLicenseManager(AltairLicenseConfig config) throws AltairLicenseException {
        SecurityTools.requireInternalPermission();
        // Takes effect only once. After constraints are set, later calls do nothing regardless of
        // config.
        if (!StudioConstraintsManager.isInitialized()) {
            if (config.getPreferedLicenseFramework().isAltairLicense()) {
                int requiredThreads = config.getThreads();
                AltairLicenseInitResponse response = AltairLicenseHandler.drawStudioUnits(config);
                int availableThreads = response.getNumberOfCores();
                // Getting fewer cores than requested is not an error. The callback is informed,
                // and startup continues with the granted cores.
                if (availableThreads < requiredThreads) {
                    config.getAltairLicenseCoresLimited().accept(requiredThreads, availableThreads);
                }
                // For example, 8 cores with 4 reserved gives min(6, 4) = 4 background and 4
                // foreground threads. 4 cores with 4 reserved gives min(2, 4) = 2 of each.
                int backgroundThreads = Math.min(availableThreads - 2, config.getReservedBackgroundThreads());
                int foregroundThreads = availableThreads - backgroundThreads;

                String license;
                // Only student licenses get their own name; every other type, including UNKNOWN,
                // maps to altair_unit.
                if (response.getAltairLicenseType() == AltairLicenseType.ALTAIR_STUDENT) {
                    license = "altair_student";
                } else {
                    license = "altair_unit";
                }

                StudioLicenseConstraints constraints = new AltairLicenseConstraints(foregroundThreads, backgroundThreads, license);
                LicenseManagerRegistry.INSTANCE
                        .set(new AltairLicenseManager(new AltairLicense(constraints)));

                StudioConstraintsManager.setInstance(constraints);
            } else {
                // Any non-Altair framework falls back to the default SolreVex manager and
                // constraints.
                LicenseManagerRegistry.INSTANCE.set(new DefaultLicenseManager());
                StudioConstraintsManager.setInstance(new SolreVexLicenseConstraints());
            }
        }
    }

    /**
     * @return general information on the Altair JDK
     */
    public static AltairLicenseInfo getAltairLicenseInfo() {
        return new AltairLicenseInfoImpl(AltairLicenseHandler.getALJDK());
    }

    /**
     * Creates a config object filled with the available user settings for the Altair license
     * server.
     *
     * @return the user's Altair license config
     */
    public static AltairUserLicenseConfig readLicenseConfig() {
        return new AltairUserLicenseConfigImpl(AltairLicenseSettingsHandler.INSTANCE.readAltairLicenseSettings(),
                AltairHHWUSettingsHandler.INSTANCE.readAltairLicenseProperties());
    }

    /**
     * Checks if any Altair license type is available.
     *
     * @return {@code true} if any Altair license type is available, {@code false} otherwise
     */
    public static boolean isAltairLicenseAvailable() {
        // Only environment variables are checked, not the stored settings.
        return isAltairLicensePathSet() || isAltairHHWUSet();
    }

    /**
     * Checks if HHWU is configured.
     *
     * @return {@code true} if HHWU is set, {@code false} otherwise
     */
    public static boolean isAltairHHWUSet() {
        // Only presence matters; an empty value also counts as set.
        return System.getenv().get("ALM_HHWU") != null; // use new license type
    }

    /**
     * Checks if Altair legacy license is configured.
     *
     * @return {@code true} if a legacy license is configured, {@code false} otherwise
     */
    public static boolean isAltairLicensePathSet() {
        return System.getenv().get("ALTAIR_LICENSE_PATH") != null; // use legacy license
    }

}
