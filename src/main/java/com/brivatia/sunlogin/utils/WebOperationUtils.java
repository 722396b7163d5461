package com.brivatia.sunlogin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.fragment.TargetWebViewUI;

public class WebOperationUtils {
    private static final String TAG = WebOperationUtils.class.getSimpleName();

    /**
     * Opens the link in the phone's browser; nothing happens when no app can open it.
     */
    public static void redirectURL(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.i(TAG, "no browser for " + url);
        }
    }

    /**
     * Opens the link inside the app, in a TargetWebViewUI page above the given one.
     */
    public static void toLoadURL(FragmentUI fragment, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("TARGET_URL", url);
        fragment.startFragment(TargetWebViewUI.class, bundle);
    }
}
