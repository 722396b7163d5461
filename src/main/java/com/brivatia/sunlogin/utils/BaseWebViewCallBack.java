package com.brivatia.sunlogin.utils;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The object page scripts call (as "messageHandlers"). Each call is passed on to the page's
 * handler, since scripts call in on a background thread.
 */
public class BaseWebViewCallBack {
    private final Handler mHandler;

    public BaseWebViewCallBack(Handler handler) {
        mHandler = handler;
    }

    @JavascriptInterface
    public void sendTextMsg(String msg) {
        mHandler.obtainMessage(1015, msg).sendToTarget();
    }

    @JavascriptInterface
    public void sendImgMsg(String msg) {
        mHandler.obtainMessage(1016, msg).sendToTarget();
    }

    @JavascriptInterface
    public void sendFileMsg(String msg) {
        mHandler.obtainMessage(1017, msg).sendToTarget();
    }

    @JavascriptInterface
    public void closeWindow() {
        mHandler.sendEmptyMessage(1018);
    }

    @JavascriptInterface
    public void downloadFile(String url) {
        mHandler.obtainMessage(1019, url).sendToTarget();
    }
}
