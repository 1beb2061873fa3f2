package com.ixlerex.tzchannellibrary.main;

import com.lorlenix.sdk.api.WyApplication;

public class SDKApplication extends WyApplication {
    @Override
    public void onCreate() {
        // The base class must initialise before IXLEREX runs its own application hook.
        super.onCreate();
        IXLEREX.getInstance().sdkInit(this);
    }
}
