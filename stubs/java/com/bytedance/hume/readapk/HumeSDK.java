// Stand-in for the ad SDK's package-channel reader (com.bytedance.hume.readapk.HumeSDK). No packer writes its
// channel here, so it answers the channel the emulated device was given: the JVM system property "hume.channel"
// (null when unset).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return System.getProperty("hume.channel");
    }

    /** The stand-in's own version (the SDK only logs it). */
    public static String getVersion() {
        return "standin-1";
    }
}
