package com.ixlerex.tzchannellibrary.util;

import android.app.Activity;

import com.lorlenix.sdk.utils.ChannelInfo;

public class SystemUtil {

    /**
     * The application's manifest meta-data value for key as text; "" when it is absent.
     */
    public static String getId(Activity activity, String key) {
        // The value comes from ChannelInfo's shared instance, whichever activity is passed.
        return ChannelInfo.getInstance().getMetaData(key);
    }
}
