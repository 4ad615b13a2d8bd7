package com.solrevex.altair.license;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings for the Altair License-Server types.
 */
public interface AltairLicenseSettings {

    /**
     * Whether the Altair license is manually configured.
     *
     * @return whether the Altair license is manually configured
     */
    boolean useManualLicenseConfiguration();

    /**
     * Returns the Altair License Server configured with this extension
     *
     * @return server
     */
    String getLicenseServer();

    /**
     * Returns the Altair License License File configured with this extension
     *
     * @return file
     */
    String getLicenseFile();

    /**
     * Whether the system specific proxy configuration shall be used when communicating with the
     * license server e.g. on Windows.
     *
     * @return whether the system-wide proxy is checked
     */
    boolean useWindowsProxyConfiguration();

    /**
     * @return The license path string as used in the {@code ALTAIR_LICENSE_PATH} environment
     *         variable. Maybe empty.
     */
    default String getAltairLicensePath() {
        // Semicolons in the server list become the shared separator, and then the file is
        // appended. For example, server "a;b" with file "f" gives "a", "b" and "f" joined by that
        // separator. A null server counts as empty.
        String license = Objects.toString(getLicenseServer(), "").trim().replace(';', AltairLicenseConstants.LICENSE_SEPARATOR_CHAR);
        String licenseFile = getLicenseFile();
        if (StringUtils.isNotBlank(licenseFile)) {
            // This prevents a leading separator when only a file is set.
            if (!license.isBlank()) {
                license += AltairLicenseConstants.LICENSE_SEPARATOR_CHAR;
            }
            license += licenseFile.trim();
        }
        return license;
    }

}
