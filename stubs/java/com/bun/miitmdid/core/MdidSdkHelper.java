// Stand-in for the device-ID (MSA OAID) SDK's entry point (com.bun.miitmdid.core.MdidSdkHelper). Its certificate
// check is a licence check that stays in force: no certificate ships, so InitCert always refuses, and InitSdk answers
// the SDK's "cert not initialised" code without calling the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_CERT_ERROR = 1008616;
    private static final String TAG = "MdidSdkHelper";

    public static boolean InitCert(Context context, String cert) {
        Log.w(TAG, "InitCert refused: no licensed certificate");
        return false;
    }

    public static int InitSdk(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              boolean isLogEnable, IIdentifierListener listener) {
        Log.w(TAG, "InitSdk: certificate not initialised");
        return INIT_ERROR_CERT_ERROR;
    }
}
