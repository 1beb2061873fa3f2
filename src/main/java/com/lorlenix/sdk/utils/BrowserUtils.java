package com.lorlenix.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an address in the device's browser.
 */
public class BrowserUtils {
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ResUtil.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.log("no browser for " + url);
        }
    }
}
