package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

/**
 * Holds the application context and looks resources up by name in the app package, so the SDK
 * needs no R class.
 */
public class ResUtil {
    /**
     * Manifest meta-data WY_RUNTIME_FLAG; "test" means the test environment.
     */
    public static String runtimeFlag = "";
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("WY_RUNTIME_FLAG") != null) {
                runtimeFlag = String.valueOf(info.metaData.get("WY_RUNTIME_FLAG"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log("runtime flag not read: " + e);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getResId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getIdentifier(String name, String type) {
        return getResId(name, type);
    }

    public static String getString(int id) {
        return sContext.getString(id);
    }

    public static int getColor(int id) {
        return sContext.getColor(id);
    }

    public static float getDimen(int id) {
        return sContext.getResources().getDimension(id);
    }

    /**
     * "#RRGGBB" or "#AARRGGBB", the '#' optional; a malformed value throws IllegalArgumentException.
     */
    public static int parseColor(String color) {
        String c = color.trim();
        return Color.parseColor(c.startsWith("#") ? c : "#" + c);
    }

    public static String formatUrl(String url) {
        return url == null ? "" : url.trim();
    }
}
