// Stand-in for the ad SDK's conversion tracker (com.bytedance.ads.convert.BDConvert): records the AppLog it is
// bound to and logs the call.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();
    public volatile Context context;
    public volatile AppLog appLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        this.context = context;
        this.appLog = appLog;
        Log.d("BDConvert", "init, bound to " + appLog);
    }
}
