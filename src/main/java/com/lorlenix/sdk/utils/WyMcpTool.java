package com.lorlenix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * The SDK's own reader of the channel string: the plain-text zip comment a packer wrote into the
 * APK. key is the password slot MCPTool also takes; the plain comment needs none.
 */
public class WyMcpTool {
    public static String readChannelInfo(Context context, String key, String defaultValue) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            // An empty or absent comment counts as no channel string, so the caller's default
            // comes back.
            return TextUtils.isEmpty(comment) ? defaultValue : comment;
        } catch (Exception e) {
            // no readable APK (e.g. no sourceDir): no channel string
            return defaultValue;
        }
    }
}
