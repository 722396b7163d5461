package com.brivatia.sunlogin.utils;

import android.net.Uri;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivatia.sunlogin.pojo.UploadFileParams;

/**
 * Sends the page title (1006), file chooser requests (1011 for the old single-file form, 1012
 * with UploadFileParams) and window.close() (1018) to the page's handler.
 */
public class HandleWebChromeClient extends WebChromeClient {
    private final Handler mHandler;

    public HandleWebChromeClient(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mHandler.obtainMessage(1006, title).sendToTarget();
    }

    /**
     * The single-file chooser of WebViews before Android 5; not an override.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mHandler.obtainMessage(1011, uploadMsg).sendToTarget();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mHandler.obtainMessage(1012, new UploadFileParams(fileChooserParams, filePathCallback)).sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        mHandler.sendEmptyMessage(1018);
    }
}
