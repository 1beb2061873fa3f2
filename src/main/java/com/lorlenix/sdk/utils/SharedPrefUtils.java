/*
 * Wraps one SharedPreferences file, named by a string resource, behind a lazily created singleton,
 * and stores strings, primitives, bitmaps, maps and Gson-serialised objects. All writes go through
 * one shared Editor. Most end with a synchronous commit; putHashMapData uses apply instead.
 * Bitmaps are kept as Base64 PNG text and string maps as a JSON array holding one object. Objects
 * are kept as JSON plus a "_class_name" companion key that getObject checks.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefUtils {
    /**
     * Resolved when the holder class creates the singleton, so ResUtil's context has to be
     * available before the first getInstance call.
     */
    private SharedPreferences mAccountSp = ResUtil.getContext().getSharedPreferences(ResUtil.getString(ResUtil.getResId("wy_config", "string")), Context.MODE_PRIVATE);
    /**
     * Shared by every write method, so a commit or apply also writes any edits left pending on it
     * by another method.
     */
    private SharedPreferences.Editor mEditor = mAccountSp.edit();

    public void deleteData(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    private SharedPrefUtils() {
    }

    /**
     * The holder class loads only on the first getInstance, and class initialisation guarantees
     * the instance is created once across threads.
     */
    private static class SingletonHolder {
        private static final SharedPrefUtils instance = new SharedPrefUtils();
    }

    public static SharedPrefUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns null for a missing key or for text that BitmapFactory cannot decode; the stored text
     * is the Base64 written by putBitmap.
     */
    public Bitmap getBitmap(@NonNull String key) {
        Bitmap bitmap = null;
        String bitMapString = mAccountSp.getString(key, "");
        if (!bitMapString.equals("")) {
            byte[] input = Base64.decode(bitMapString.getBytes(), Base64.NO_PADDING);
            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
        }
        return bitmap;
    }

    public boolean getBoolean(@NonNull String key, @NonNull boolean defValue) {
        return mAccountSp.getBoolean(key, defValue);
    }

    /**
     * Returns null when nothing is stored. Each top-level value must be a JSON object, which Gson
     * turns into type, so {"a":{"x":1}} gives a map with key "a". A non-object value makes the
     * cast throw, as does non-object JSON at the top level.
     */
    public <V> HashMap<String, V> getHashMapData(String key, Class<V> type) {
        String json = mAccountSp.getString(key, "");
        if ("".equals(json)) {
            return null;
        }
        HashMap<String, V> map = new HashMap<String, V>();
        Gson gson = new Gson();
        JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entrySet = obj.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            map.put(entry.getKey(), gson.fromJson((JsonObject) entry.getValue(), type));
        }
        return map;
    }

    /**
     * A missing key gives 0, never null.
     */
    public Long getLong(@NonNull String key) {
        return mAccountSp.getLong(key, 0);
    }

    /**
     * Merges the keys of every object in the stored array into one map, later objects overriding
     * earlier keys. Missing or malformed text makes the JSONArray constructor throw; the exception
     * is printed and an empty map returned.
     */
    public LinkedHashMap<String, String> getMap(String key) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        String jsonStr = mAccountSp.getString(key, "");
        try {
            JSONArray jsonArrays = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArrays.length(); i++) {
                JSONObject jsonObject = jsonArrays.getJSONObject(i);

                JSONArray names = jsonObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        map.put(name, jsonObject.getString(name));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns an object only when the "_class_name" entry equals type.getName(), so a value saved
     * as an ArrayList and read with List.class gives null. Gson failures also give null.
     */
    public <T> T getObject(@NonNull String key, @NonNull Class<T> type) {
        Gson gson = new Gson();
        String json = mAccountSp.getString(key, null);
        String className = mAccountSp.getString(key + "_class_name", null);
        if (json == null || className == null || !className.equals(type.getName())) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getString(@NonNull String key) {
        return mAccountSp.getString(key, "");
    }

    public String getString(@NonNull String key, @NonNull String defValue) {
        return mAccountSp.getString(key, defValue);
    }

    /**
     * PNG is lossless, so the quality 50 is ignored. A null value makes compress throw inside the
     * try; the exception is printed and nothing is stored.
     */
    public void putBitmap(@NonNull String key, @NonNull Bitmap value) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            value.compress(Bitmap.CompressFormat.PNG, 50, baos);
            byte[] bitmapByte = baos.toByteArray();
            String bitmapString = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
            mEditor.putString(key, bitmapString).commit();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void putBoolean(@NonNull String key, @NonNull boolean value) {
        mEditor.putBoolean(key, value).commit();
    }

    /**
     * Unlike the other writers this uses apply, so the write reaches disk asynchronously. If
     * serialisation throws, apply still runs and flushes only edits already pending on the shared
     * editor.
     */
    public <K, V> void putHashMapData(String key, Map<K, V> datas) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(datas);
            mEditor.putString(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditor.apply();
    }

    public void putLong(@NonNull String key, @NonNull Long value) {
        mEditor.putLong(key, value).commit();
    }

    /**
     * All entries go into one JSON object wrapped in a one-element array, the shape getMap reads.
     * An entry that put rejects with JSONException is skipped silently, and the stored text
     * replaces whatever the key held.
     */
    public void putMap(String key, LinkedHashMap<String, String> map) {
        JSONArray jsonArrays = new JSONArray();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        jsonArrays.put(jsonObject);
        mEditor.putString(key, jsonArrays.toString()).commit();
    }

    /**
     * The JSON and the class name go onto the shared editor, and both are written by the single
     * commit that follows.
     */
    public <T> void putObject(@NonNull String key, @NonNull T value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        mEditor.putString(key, json);
        mEditor.putString(key + "_class_name", value.getClass().getName()).commit();
    }

    public void putString(@NonNull String key, @NonNull String value) {
        mEditor.putString(key, value).commit();
    }


    /**
     * When the url is non-empty and no bitmap is cached under it, a new thread downloads the image
     * and stores it with the url as key. Two calls made before the first store completes each
     * start a download.
     */
    public void sharedPrefImageUrl(final String url) {

        if (!TextUtils.isEmpty(url) && getBitmap(url) == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageLoader.loadBitmap(url);
                    putBitmap(url, bitmap);
                }
            }).start();
        }
    }

    /**
     * Works like sharedPrefImageUrl but loads through ImageLoader.loadBitmapOriginalSize.
     */
    public void sharedPrefImageUrlNoChangeSize(final String url) {

        if (!TextUtils.isEmpty(url) && getBitmap(url) == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageLoader.loadBitmapOriginalSize(url);
                    putBitmap(url, bitmap);
                }
            }).start();
        }
    }


}
