package com.lorlenix.sdk.api;

/**
 * Switches the SDK flips at run time.
 */
public class InitUtil {
    /**
     * False while the user-center sidebar is open: the floating ball stays hidden until it is true again.
     */
    public static boolean isShowCenterBall = true;
}
