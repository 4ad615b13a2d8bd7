package com.solrevex.altair.license;

import com.solrevex.tools.LogService;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Handles the storing and reading of the {@link AltairLicenseSettings}.
 */
public enum AltairLicenseSettingsHandler {
    INSTANCE;

    /**
     * The name of the configuration file we store the user input in.
     */
    private static final String ALTAIR_LICENSE_SETTINGS_FILE = "altair_solrevex.cfg";

    /**
     * Reads the previous Altair License Settings stored on this system.
     *
     * @return the settings or an empty settings object, if no prior settings could be found
     */
    public AltairLicenseSettings readAltairLicenseSettings() {
        Properties rmPreferences = new Properties();
        // The returned settings keep this path, so save() writes back to the same file.
        Path licenseConfig = ALJDKPathWorkaround.getAltairLocalLicensingFolder().resolve(ALTAIR_LICENSE_SETTINGS_FILE);
        // A missing file yields empty properties, so every getter returns its default.
        if (Files.exists(licenseConfig)) {
            try (InputStream in = Files.newInputStream(licenseConfig, StandardOpenOption.CREATE)) {
                LogService.getRoot().fine("Trying to read license settings.");
                rmPreferences.load(in);
            } catch (Exception e) {
                // we do not want to get into despair just because we can't read a settings file
                LogService.getRoot().log(Level.WARNING, String.format("Failed to read the Altair license config file: %s", licenseConfig), e);
                // Properties.load may have added some entries before failing; those are kept
                // rather than discarded.
                return new AltairLicenseSettingsImpl(licenseConfig, rmPreferences);
            }
        }
        return new AltairLicenseSettingsImpl(licenseConfig, rmPreferences);
    }

    /**
     * Saves the given Altair License Settings on this system.
     */
    public void saveLicenseSettings(AltairLicenseSettings altairLicenseSettings){
        // The cast holds because readAltairLicenseSettings always returns the Impl. Reading first
        // keeps any stored keys that the four setters below do not touch.
        AltairLicenseSettingsImpl settings = (AltairLicenseSettingsImpl)readAltairLicenseSettings();
        settings.setManualLicenseConfiguration(altairLicenseSettings.useManualLicenseConfiguration());
        settings.setLicenseServer(altairLicenseSettings.getLicenseServer());
        settings.setLicenseFile(altairLicenseSettings.getLicenseFile());
        settings.setUseWindowsProxyConfiguration(altairLicenseSettings.useWindowsProxyConfiguration());
        settings.save();
    }

}
