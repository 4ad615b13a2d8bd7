package com.solrevex.altair.license;

/**
 * Records the result for a checkout of Altair units.
 */
public enum AltairUnitStatus {
    /**
     * Units were checked out successfully.
     */
    VALID,

    /**
     * Units were return again (via a checkin for LEGACY and via alalm_stop for HHWU unified).
     */
    RELEASED,

    /**
     * The number of requested units is not available.
     */
    INSUFFICIENT_UNITS,

    /**
     * Stuff has gone wrong during the initialization.
     */
    INITIALIZATION_FAILED,

    /**
     * Checkout failed, most likely because of unknown unit names (requested by RM units that are not provided by the license)
     */
    CHECKOUT_FAILED,

    /**
     * The license server was not reachable.
     */
    LICENSE_SERVER_UNREACHABLE;
}
