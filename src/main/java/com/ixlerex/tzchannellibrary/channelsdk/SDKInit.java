package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Application;

public class SDKInit {

    /**
     * Intentionally empty; channel setup happens in IXLEREX when the activity is created.
     */
    public static  void sdkInit(Application application,String appId,String appKey){

    }

}
