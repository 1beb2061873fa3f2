// Stand-in for the third-party OAID reader (com.lorlenix.sdk.utils.oaid.OaidReader), i.e. the device's OAID provider:
// it answers only the OAID the run or a test gave the emulated device, the JVM system property "device.oaid"
// ("" when unset); it never makes one up.
package com.lorlenix.sdk.utils.oaid;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class OaidReader {
    static final String PROPERTY = "device.oaid";
    private static volatile Application application;

    public static void init(Application app) {
        application = app;
        Log.d("OaidReader", "init, provider " + (OaidSupportChecker.isSupported(app) ? "present" : "absent"));
    }

    public static String getOaid(Context context) {
        if (application == null) {
            Log.w("OaidReader", "getOaid before init");
        }
        return System.getProperty(PROPERTY, "");
    }
}
