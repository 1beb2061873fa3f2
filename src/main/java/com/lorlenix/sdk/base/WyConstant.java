package com.lorlenix.sdk.base;

/**
 * Theme colours from the init answer, and the OAID state: the MSA result, its cert (none ships,
 * so the MSA path fails), its last error and the third-party reader's value.
 */
public class WyConstant {
    public static String backgroundColor = "", textColor = "", themeColor = "";
    /**
     * Each starts empty, so callers can test isEmpty instead of checking for null.
     */
    public static String oaid = "", oaidCert = "", oaidError = "", thirdPartyOaid = "";
}
