// Stand-in for the multi-channel packaging tool's reader (com.lorlenix.multiChannelPackageTool.MCPTool): reads the
// channel string a packer wrote into the APK's zip comment. Packer format, at the very end of the comment: UTF-8
// channel bytes, their length as 2 bytes little-endian, then the magic "MCPT". The password is unused: this packer
// format is not encrypted.
package com.lorlenix.multiChannelPackageTool;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public class MCPTool {
    private static final byte[] MAGIC = "MCPT".getBytes(StandardCharsets.US_ASCII);

    public static String a(Context context, String password, String defaultValue) {
        try {
            String channel = read(context.getApplicationInfo().sourceDir);
            return channel != null ? channel : defaultValue;
        } catch (Exception e) {
            Log.d("MCPTool", "no channel: " + e);
            return defaultValue;
        }
    }

    /** The channel in the zip comment of the file, or null when there is none. */
    private static String read(String apk) throws IOException {
        String text;
        // ISO-8859-1 maps the comment's bytes one to one, so the binary length survives
        try (ZipFile file = new ZipFile(apk, StandardCharsets.ISO_8859_1)) {
            text = file.getComment();
        }
        byte[] comment = text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
        int n = comment.length;
        if (n < MAGIC.length + 2) {
            return null;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (comment[n - MAGIC.length + i] != MAGIC[i]) {
                return null;
            }
        }
        int lengthAt = n - MAGIC.length - 2;
        int length = (comment[lengthAt] & 0xff) | (comment[lengthAt + 1] & 0xff) << 8;
        if (length > lengthAt) {
            return null;
        }
        return new String(comment, lengthAt - length, length, StandardCharsets.UTF_8);
    }
}
