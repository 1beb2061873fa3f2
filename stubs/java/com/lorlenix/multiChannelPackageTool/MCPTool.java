// Stand-in for the multi-channel packaging tool's reader (com.lorlenix.multiChannelPackageTool.MCPTool): reads the
// channel string a packer wrote into the APK's zip comment. Packer format, at the very end of the comment: UTF-8
// channel bytes, their length as 2 bytes little-endian, then the magic "MCPT". The password is unused: this packer
// format is not encrypted.
package com.lorlenix.multiChannelPackageTool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MCPTool {
    private static final byte[] MAGIC = "MCPT".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    public static String a(Context context, String password, String defaultValue) {
        try {
            String channel = read(new File(context.getApplicationInfo().sourceDir));
            return channel != null ? channel : defaultValue;
        } catch (Exception e) {
            Log.d("MCPTool", "no channel: " + e);
            return defaultValue;
        }
    }

    /** The channel in the zip comment of the file, or null when there is none. */
    static String read(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            byte[] comment = zipComment(file);
            int n = comment == null ? 0 : comment.length;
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

    /** Finds the end-of-central-directory record from the end and returns its comment. */
    private static byte[] zipComment(RandomAccessFile file) throws IOException {
        long size = file.length();
        int tail = (int) Math.min(size, EOCD_SIZE + 0xffff);
        byte[] buf = new byte[tail];
        file.seek(size - tail);
        file.readFully(buf);
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            if (le(buf, i, 4) == EOCD_SIGNATURE) {
                int commentLength = le(buf, i + 20, 2);
                if (i + EOCD_SIZE + commentLength == tail) {
                    byte[] comment = new byte[commentLength];
                    System.arraycopy(buf, i + EOCD_SIZE, comment, 0, commentLength);
                    return comment;
                }
            }
        }
        return null;
    }

    private static int le(byte[] b, int at, int count) {
        int v = 0;
        for (int i = count - 1; i >= 0; i--) {
            v = v << 8 | (b[at + i] & 0xff);
        }
        return v;
    }
}
