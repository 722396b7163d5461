/*
 * Shows short or long toasts from a string or a string resource. One shared Toast is kept so each
 * new message replaces the one still on screen.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Holds the most recent toast across calls so the next call can cancel it before showing its
     * own.
     */
    private static Toast toast = null;

    /**
     * A null context is ignored silently, and the resource id is resolved through the context's
     * resources.
     */
    public static void showSingleToast(int strId, Context context) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, context.getResources().getText(strId), Toast.LENGTH_SHORT);
        } else {
            // Cancelling first hides the previous message at once, instead of the new toast
            // waiting behind it in the system's toast queue.
            toast.cancel();
            toast = Toast.makeText(context, context.getResources().getText(strId), Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showSingleToast(String str, Context context) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLongSingleToast(int strId, Context context) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, context.getResources().getText(strId), Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, context.getResources().getText(strId), Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showLongSingleToast(String str, Context context) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
