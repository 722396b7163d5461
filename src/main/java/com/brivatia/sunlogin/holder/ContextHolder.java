/*
 * Static holder for a single Context: initContext stores it and getContext returns it, which is
 * null until initContext has run.
 */
package com.brivatia.sunlogin.holder;

import android.content.Context;

public class ContextHolder {

    private static Context mAppContext;

    public static void initContext(Context context) {
        mAppContext = context;
    }

    public static Context getContext() {
        return mAppContext;
    }
}
