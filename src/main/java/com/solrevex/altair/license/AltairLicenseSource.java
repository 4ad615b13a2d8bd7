package com.solrevex.altair.license;

import com.solrevex.tools.I18N;

import java.util.Locale;

/**
 * Information about the Altair License used in SolreVex Studio. Signals whether the used license
 * is hosted or from a server.
 */
public enum AltairLicenseSource {
    /**
     * The license state is unknown.
     */
    UNKNOWN,
    /**
     * Remote Server License.
     */
    SERVER,
    /**
     * Altair HHWU license.
     */
    HOSTED,
    /**
     * Local License File.
     */
    STANDALONE;

    /**
     * Gives the {@link AltairLicenseSource} as a translated annotation string. This can be empty in
     * some cases and should also not be used anywhere else then in the About box (e.g. when working
     * with logs), since it will always be translated to the local language.
     *
     * @return the about box annotation
     */
    public String getAnnotation() {
        // UNKNOWN yields null, not an empty string.
        if (this.equals(UNKNOWN)) {
            return null;
        }
        // The inner key comes from the lower-cased name; for example, SERVER gives
        // altair.license.type.server. Locale.ENGLISH keeps that key stable under locales with
        // different case rules.
        return I18N.getGUIMessage("altair.license.type",
                I18N.getGUIMessage("altair.license.type." + this.name().toLowerCase(Locale.ENGLISH)));
    }

}
