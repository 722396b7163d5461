/*
 * Pairs a WebView file chooser request with the callback that receives the chosen file URIs, so
 * both can be held together until a choice is made.
 */
package com.brivatia.sunlogin.pojo;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * A page's file chooser request: what it accepts and where the chosen files go.
 */
public class UploadFileParams {
    private final WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Passing null to this callback tells the WebView the choice was cancelled.
     */
    private final ValueCallback<Uri[]> filePathCallback;

    public UploadFileParams(WebChromeClient.FileChooserParams fileChooserParams, ValueCallback<Uri[]> filePathCallback) {
        this.fileChooserParams = fileChooserParams;
        this.filePathCallback = filePathCallback;
    }

    public WebChromeClient.FileChooserParams getFileChooserParams() {
        return fileChooserParams;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }
}
