/*
 * Gives every DownloadListener callback an empty body, so a subclass overrides only the download
 * events it needs and the rest are ignored.
 */
package com.brivatia.sunlogin.wrapper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * Abstract though it declares no abstract method, so it is used only through subclasses.
 */
public abstract class DownloadListenerWrapper implements DownloadListener {

    @Override
    public void onDownloadError(int what, Exception exception) {
        
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        
    }

    @Override
    public void onFinish(int what, String filePath) {
        
    }

    @Override
    public void onCancel(int what) {
        
    }
}
