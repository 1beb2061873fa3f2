// Stand-in for the ad SDK's package-channel reader (com.bytedance.hume.readapk.HumeSDK). No packer writes its
// channel here, so it answers the channel the emulated device was given: the JVM system property "hume.channel"
// (null when unset).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static final String VERSION = "standin-1";

    public static String getChannel(Context context) {
        return System.getProperty("hume.channel");
    }

    public static String getVersion() {
        return VERSION;
    }
}
