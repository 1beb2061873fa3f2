/*
 * Shows a toast from any thread using the context from ResUtil. Empty messages are dropped, as are
 * calls made while there is no context. On the main thread the toast is shown at once; from any
 * other thread it is posted to the main looper.
 */
package com.lorlenix.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread; they are shown on the main thread.
 */
public class ToastUtil {
    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // Checked on the caller's thread, so a dropped message never queues a task. The runnable
        // reads the context again when it runs.
        if (TextUtils.isEmpty(msg) || ResUtil.getContext() == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ResUtil.getContext(), msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
