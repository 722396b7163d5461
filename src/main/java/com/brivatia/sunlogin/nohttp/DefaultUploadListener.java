/*
 * Implements every OnUploadListener callback as an empty method, so passing it to an upload reacts
 * to no start, progress, cancel, finish or error event.
 */
package com.brivatia.sunlogin.nohttp;

import com.yanzhenjie.nohttp.OnUploadListener;

public class DefaultUploadListener implements OnUploadListener
{
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onCancel(int what) {

    }

    @Override
    public void onProgress(int what, int progress) {

    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onError(int what, Exception exception) {

    }
}
