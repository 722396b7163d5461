package com.brivatia.sunlogin.utils;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class BuildConfig {

    /**
     * Android 6.0 (runtime permissions) or later.
     */
    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Android 10 (scoped storage) or later.
     */
    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
