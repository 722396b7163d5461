/*
 * Static helpers that read and write typed values in one private SharedPreferences file, reached
 * through the application context. Each put uses apply, which updates the in-memory copy at once
 * and writes to disk in the background. putObject serialises the value, Base64-encodes the bytes
 * and stores them through putString; getObject reverses those steps.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Settings in one preferences file, whichever context is passed. Objects are stored as the
 * Base64 text of their Java serialisation.
 */
public class SPUtils {
    private final static String FILE_NAME = "sunlogin_config";

    private static SharedPreferences getSp(Context context) {
        // Going through the application context means an Activity, a Service or any other context
        // all reach the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key or it can't be read back.
     */
    public static Object getObject(String key, Context context) {
        // The null default tells a missing key apart from a stored string, so only a missing key
        // returns early here.
        String value = getSp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    /**
     * The object must be Serializable; otherwise nothing is stored.
     */
    public static void putObject(String key, Object value, Context context) {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytes);
            // A value that isn't Serializable throws here and is caught below, so any earlier
            // value under the key stays stored.
            out.writeObject(value);
            // ObjectOutputStream buffers block data, so it must be flushed before toByteArray
            // reads the bytes, or the stored form could be cut short.
            out.flush();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT), context);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }
}
