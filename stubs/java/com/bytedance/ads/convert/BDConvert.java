// Stand-in for the ad SDK's conversion tracker (com.bytedance.ads.convert.BDConvert): sends nothing, so binding it
// to an AppLog only logs the call.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        Log.d("BDConvert", "init, bound to " + appLog);
    }
}
