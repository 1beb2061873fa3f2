package com.lorlenix.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Device helpers: ABI, pixel sizes, the third-party OAID, and window flags for the floating ball.
 */
public class AbiUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * ResUtil.getContext().getResources().getDisplayMetrics().density);
    }

    public static String getAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getOaid2() {
        return OaidHelper.getOaid();
    }

    /**
     * Lets the window lay out over the whole screen, so raw touch coordinates match view ones.
     */
    public static void applyWindowFlags(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static int getScreenWidth() {
        return getScreenSize(ResUtil.getContext())[0];
    }

    public static int getScreenHeight() {
        return getScreenSize(ResUtil.getContext())[1];
    }

    /**
     * Full display size in pixels {width, height}, system bars included.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
