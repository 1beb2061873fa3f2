package com.lorlenix.sdk.api;

import android.app.Application;

import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.utils.OaidHelper;
import com.lorlenix.sdk.utils.ResUtil;

/**
 * The game's Application (through SDKApplication): sets up what the SDK needs before any activity.
 */
public class WyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Resource lookups get the application context here, before any activity or SDK call
        // exists.
        ResUtil.setContext(this);
        ActivityTracker.getInstance().init(this);
        // The native library must be loaded before the OAID SDK's licence check.
        OaidHelper.loadNativeLib();
        new OaidHelper().initCert(this);
    }
}
