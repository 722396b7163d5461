package com.brivatia.sunlogin.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView and tells the page's handler when a page starts (1013) and
 * finishes (1014) loading.
 */
public class HandleWebView extends WebViewClient {
    private final Handler mHandler;

    public HandleWebView(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mHandler.sendEmptyMessage(1013);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mHandler.sendEmptyMessage(1014);
    }
}
