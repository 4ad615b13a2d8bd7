package com.solrevex.altair.license;

import com.solrevex.tools.LogService;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Bundles the license server address, the license file path and whether the windows proxy may be used by the Altair license manager
 */
public class AltairLicenseSettingsImpl implements  AltairLicenseSettings {

    /**
     * Keys under which the four settings are stored in the properties file.
     */
    private static final String ALTAIR_LICENSE_MANUAL = "altair.license.manual";
    private static final String ALTAIR_LICENSE_SERVER = "altair.license.server";
    private static final String ALTAIR_LICENSE_FILE = "altair.license.file";
    private static final String ALTAIR_PROXY_SYSTEM_PROXY = "altair.proxy.systemproxy";

    private final Properties properties;
    private final Path path;

    /**
     * Bundles the properties and the path under which they should be stored
     */
    public AltairLicenseSettingsImpl(Path path, Properties properties) {
        // Both must be non-null. The properties are held by reference, so the setters change the
        // object that was passed in.
        this.path = Objects.requireNonNull(path);
        this.properties = Objects.requireNonNull(properties);
    }

    /**
     * Whether the Altair license is manually configured.
     *
     * @return whether the Altair license is manually configured
     */
    @Override
    public boolean useManualLicenseConfiguration() {
        // A missing key reads as false, and so does any value other than "true" (case ignored).
        return Boolean.parseBoolean(properties.getProperty(ALTAIR_LICENSE_MANUAL, Boolean.FALSE.toString()));
    }

    public void setManualLicenseConfiguration(boolean manualLicenseConfiguration) {
        properties.setProperty(ALTAIR_LICENSE_MANUAL, Boolean.toString(manualLicenseConfiguration));
    }

    /**
     * Returns the Altair License Server configured with this extension
     *
     * @return server
     */
    @Override
    public String getLicenseServer() {
        // A missing key reads as an empty string, never null.
        return properties.getProperty(ALTAIR_LICENSE_SERVER, "");
    }

    public void setLicenseServer(String licenseServer) {
        // Properties rejects null values, so a null server throws NullPointerException.
        properties.setProperty(ALTAIR_LICENSE_SERVER, licenseServer);
    }
    /**
     * Returns the Altair License License File configured with this extension
     *
     * @return file
     */
    @Override
    public String getLicenseFile() {
        return properties.getProperty(ALTAIR_LICENSE_FILE, "");
    }

    public void setLicenseFile(String licenseFile){
        // A null file throws NullPointerException, as for the server.
        properties.setProperty(ALTAIR_LICENSE_FILE, licenseFile);
    }

    /**
     * Whether the system specific proxy configuration shall be used when communicating with the license server e.g. on Windows
     *
     * @return whether the system-wide proxy is checked
     */
    @Override
    public boolean useWindowsProxyConfiguration() {
        return Boolean.parseBoolean(properties.getProperty(ALTAIR_PROXY_SYSTEM_PROXY, Boolean.FALSE.toString()));
    }

    /**
     * @see AltairLicenseSettingsImpl#useWindowsProxyConfiguration()
     */
    public void setUseWindowsProxyConfiguration(boolean useWindowsProxyConfiguration) {
        properties.setProperty(ALTAIR_PROXY_SYSTEM_PROXY, String.valueOf(useWindowsProxyConfiguration));
    }

    /**
     * @return The license path string as used in the {@code ALTAIR_LICENSE_PATH} environment variable. Maybe empty.
     */
    @Override
    public String getAltairLicensePath() {
        return AltairLicenseSettings.super.getAltairLicensePath();
    }

    /**
     * Stores the properties under the path
     */
    public void save() {
        try {
            // The parent folder may not exist yet on the first save.
            Files.createDirectories(path.getParent());
            // TRUNCATE_EXISTING ensures a shorter new file leaves no bytes of the old one behind.
            try (OutputStream fs = Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
                properties.store(fs, null);
            }
        } catch (IOException e) {
            // Write failures are only logged; the caller gets no indication that nothing was
            // stored.
            LogService.getRoot().log(Level.INFO, "com.solrevex.gui.license.onboarding.properties_save_error", e);
        }
    }

}
