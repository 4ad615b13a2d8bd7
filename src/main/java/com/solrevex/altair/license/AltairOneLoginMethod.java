package com.solrevex.altair.license;

/**
 * The Login Methods understood by and used via the meta dialog. Used to control what dialog is
 * shown.
 */
public enum AltairOneLoginMethod {

    /**
     * A predefined login method or an already existing license, ErrorMessage describes what to do.
     */
    USE_EXISTING,
    /**
     * Login via ALAZAR, credentials shall be asked now.
     */
    LOGIN,
    /**
     * Login via a token.
     */
    TOKEN,
    /**
     * A general way to clear any active token, or remove a Preshared Token.
     */
    CLEAR_TOKEN;



}
