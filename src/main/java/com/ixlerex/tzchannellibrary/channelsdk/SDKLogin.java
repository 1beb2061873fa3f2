/*
 * Runs the SDK login for an activity and turns the SDK's WyUserInfo callback into success or
 * failure calls on the project's ILoginListener.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;
import android.util.Log;

import com.ixlerex.tzchannellibrary.channelsdk.listener.ILoginListener;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;

public class SDKLogin {

    /**
     * SDK登录
     * @param activity
     */
    public static void ucSdkLogin(final Activity activity, final ILoginListener listener){

        WySDK.login(activity, new CallBackListener<WyUserInfo>() {
            @Override
            public void onSuccess(WyUserInfo wyUserInfo) {
                // The SDK uid and token become the user id and access token, and the third
                // argument is passed as an empty string.
                String userId = wyUserInfo.getUid();
                String accessToken = wyUserInfo.getToken();
                listener.LoginSuccess(userId,accessToken,"");
            }

            @Override
            public void onFail(String s) {
                // The SDK's failure message is logged under the tag TZ and passed on with the
                // fixed code 1005.
                Log.i("TZ", s);
                 //登录失败
                listener.LoginFail(s, 1005);
            }
        });
    }

}
