// Stand-in for the ad/attribution SDK's event log (com.bytedance.applog.AppLog): records what it is given in the
// public static fields below (for tests and the run's log) and logs each call; it sends nothing anywhere.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final AppLog INSTANCE = new AppLog();
    /** One entry per event: "name" + " " + its params as JSON ("{}" when none). */
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    /** One entry per init call: the config and the activity it was given, if any. */
    public static final List<String> initCalls = new CopyOnWriteArrayList<String>();
    private static volatile InitConfig config;
    public static volatile String userUniqueId;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        Log.d(TAG, "setEncryptAndCompress " + enable);
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        String call = initConfig + (activity != null ? " activity=" + activity.getClass().getName() : "");
        initCalls.add(call);
        Log.d(TAG, "init " + call);
    }

    public static void init(Context context, InitConfig initConfig) {
        init(context, initConfig, null);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.d(TAG, "setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        String entry = event + " " + (params != null ? params.toString() : "{}");
        if (config == null) {
            Log.w(TAG, "event before init: " + entry);
        }
        events.add(entry);
        Log.d(TAG, "onEventV3 " + entry);
    }
}
