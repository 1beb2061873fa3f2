package com.lorlenix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Image download and decoding. The blocking calls must run off the main thread; displayImage and
 * loadImage use the SharedPrefUtils cache first, else download in the background, keep the result
 * in the cache and set it on the main thread.
 */
public class ImageLoader {
    private static final int MAX_SIZE = 256;

    public static void displayImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void loadImage(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        Bitmap cached = SharedPrefUtils.getInstance().getBitmap(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap == null) {
                    return;
                }
                SharedPrefUtils.getInstance().putBitmap(url, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Cached image, else a download (blocking).
     */
    public static Bitmap getBitmap(String url) {
        Bitmap cached = TextUtils.isEmpty(url) ? null : SharedPrefUtils.getInstance().getBitmap(url);
        return cached != null ? cached : loadBitmap(url);
    }

    /**
     * Downloads and decodes at a power-of-two reduction that keeps both sides within MAX_SIZE.
     */
    public static Bitmap loadBitmap(String url) {
        byte[] data = download(url);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap loadBitmapOriginalSize(String url) {
        byte[] data = download(url);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (Response response = HttpManager.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtil.log("image " + url + " answered " + response.code());
                return null;
            }
            return response.body().bytes();
        } catch (Exception e) {
            LogUtil.log("image " + url + " not loaded: " + e);
            return null;
        }
    }
}
