/*
 * Starts a background download of a URL through the shared NoHttp download queue from CallServer,
 * and only logs progress. Each call takes the next request id from a static counter and uses it
 * both as the queue id and as the cancel sign. The file is named after the last path segment of
 * the URL. It goes to Constant.FILE_PATH when write-external-storage permission is granted, and to
 * the app's cache directory otherwise.
 */
package com.brivatia.sunlogin.utils;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import com.brivatia.sunlogin.constant.Constant;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.SSLContextUtil;
import com.brivatia.sunlogin.wrapper.DownloadListenerWrapper;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.permission.AndPermission;

import javax.net.ssl.SSLContext;

public class DownloadFileUtils {

    /**
     * Shared across calls and incremented before use, so the first download gets 10001.
     */
    private static int what = 10000;

    public static void downloadFile(String url, Context context) {

        what++;
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? Constant.FILE_PATH : context.getCacheDir().getAbsolutePath(), lastPathSegment, true, true);
        // The default SSL context's socket factory is set only when SSLContextUtil returns a
        // context; the hostname verifier is set either way.
        SSLContext sslContext = SSLContextUtil.getDefaultSSLContext();
        if (sslContext != null) {
            downloadRequest.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        downloadRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);

        downloadRequest.setCancelSign(what);
        // The listener only logs, so the finished path goes back to no caller and failures show up
        // only in the log.
        CallServer.getDownloadInstance().add(what, downloadRequest, new DownloadListenerWrapper() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                LogUtil.i("SunloginRemoteHelp", "downloadStart>>>>>");

            }

            @Override
            public void onProgress(int what, int progress, long downCount, long allCount) {
                LogUtil.i("SunloginRemoteHelp", "onProgress>>>>>" + progress);
            }

            @Override
            public void onFinish(int what, String filePath) {
                LogUtil.i("SunloginRemoteHelp", "onFinish>>>>>" + what);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                LogUtil.i("SunloginRemoteHelp", "Exception>>>>>" + exception.getMessage());
            }

            @Override
            public void onCancel(int what) {

            }
        });

    }

}
