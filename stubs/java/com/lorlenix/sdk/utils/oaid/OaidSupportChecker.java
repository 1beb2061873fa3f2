// Stand-in for the third-party OAID reader's support check: the emulated device has an OAID provider only when the
// run or a test gave it an OAID (JVM system property "device.oaid", non-empty).
package com.lorlenix.sdk.utils.oaid;

import android.content.Context;

public class OaidSupportChecker {
    public static boolean isSupported(Context context) {
        String oaid = System.getProperty(OaidReader.PROPERTY);
        return oaid != null && !oaid.isEmpty();
    }
}
