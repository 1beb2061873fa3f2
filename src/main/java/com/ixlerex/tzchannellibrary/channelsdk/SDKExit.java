/*
 * Starts the SDK's exit flow for an activity and, once the SDK confirms through onExit, calls the
 * caller's IExitListener so it can end the game.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.ixlerex.tzchannellibrary.channelsdk.listener.IExitListener;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.listener.OnExitListener;

public class SDKExit {

    public static void sdkExit(Activity activity, final IExitListener listener){
        WySDK.exit(activity, new OnExitListener() {
            @Override
            public void onExit() {
                //对应说明 如果没办法监听 在此手动调用退出游戏的方法
                listener.exitListener();
            }
        });
    }

}
