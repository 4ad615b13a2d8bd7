package com.solrevex.altair.license;

/**
 * Interface to abstract access to different license providers.
 *
 */
interface AltairUnitSource {


    /**
     * Tries to draw the given number of units. If the number cannot be drawn and the feature is
     * essential, an exception is raised.
     *
     * @param featureName
     *            the feature to draw units from
     * @param units
     *            the number of units to draw
     * @return the {@link ReleasableAltairUnits} for this request
     * @throws AltairLicenseException
     *             if the units can't be drawn
     */
    ReleasableAltairUnits drawEssentialUnits(String featureName, int units) throws AltairLicenseException;

    /**
     * Tries to draw the given number of units. If the units cannot be drawn, nothing happens except
     * a log statement. The resulting {@link ReleasableAltairUnits} object may be checked but this
     * is not necessary.
     *
     * @param unitName
     *            the feature to draw units from
     * @param units
     *            the number of units to draw
     * @return the {@link ReleasableAltairUnits} for this request
     */
    ReleasableAltairUnits tryToDrawReleasableUnits(String unitName, int units);

    /**
     * Releases all units currently drawn. For the LEGACY license source, this is a no-op. The
     * HHWU-unified source will call alalm_stop to release all tokens.
     */
    void releaseAllUnits();

    /**
     * The number of units available for a feature.
     *
     * @param unitName
     *            the unitName to draw the units from
     * @return the number of currently available units for this feature
     */
    int getAvailableUnits(String unitName);

    /**
     * The Altair License Type that is handled by this unit source.
     * AltairUnitSources are free to either set this or not,
     * so {@link AltairLicenseType#UNKNOWN} is a valid response.
     */
    default AltairLicenseType getAltairLicenseType() {
        // Implementations may keep this default, so UNKNOWN is a normal answer rather than an
        // error. Callers that branch on the type must treat UNKNOWN like any other non-student
        // type.
        return AltairLicenseType.UNKNOWN;
    }
}
