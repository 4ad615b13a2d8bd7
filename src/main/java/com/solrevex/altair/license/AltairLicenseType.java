package com.solrevex.altair.license;

/**
 * Dummy enum for official regular REST response, to allow only the students option ({@link #ALTAIR_STUDENT}) to use a separate feature flag.
 */
enum AltairLicenseType {

    /**
     * Unknown license that is running on dynamic licenses, node-locked licenses or any kind of local or remote licensing.
     */
    UNKNOWN,

    /**
     * Hosted HHWU unlimited license (FREE).
     */
    UNLIMITED,

    /**
     * Altair legacy or HHWU FLEX token.
     */
    ALTAIR_UNIT,

    /**
     * Disguised Altair FLEX token that is responded only for students.
     */
    ALTAIR_STUDENT,
}
