/*
 * Returns the local path of a cached .mp4 for a URL, downloading it in the background when it is
 * absent. The file name is the MD5 of the URL plus .mp4, inside a fixed remote_help/splash folder
 * on external storage, so the same URL always maps to the same file. A cache miss starts the
 * download and returns an empty string. Only a later call, after the download has finished,
 * returns the path.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.os.Environment;

import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.SSLContextUtil;
import com.brivatia.sunlogin.wrapper.DownloadListenerWrapper;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;

import javax.net.ssl.SSLContext;

public class DownloadMediaUtils {
    private final static String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "remote_help" + File.separator + "splash";
    private final static int DOWNLOAD_WHAT_TAG = 12;
    private final static String APP_SUFFIX = ".mp4";
    /**
     * Static and rewritten by each call, so it holds the name for the most recent URL.
     */
    private static String APP_NAME;

    public static String getFileUrl(String downloadUrl, Context context) {
        // Without storage permission nothing is read or downloaded and the result is empty.
        if (!PermissionUtils.hasStoragePermission(context)) {
            return "";
        }
        APP_NAME = MD5.string2Md5(downloadUrl);
        APP_NAME += APP_SUFFIX;
        String path = APP_PATH + File.separator + APP_NAME;
        if (new File(path).exists()) {
            return path;
        }
        //判断目录是否存在
        File file = new File(APP_PATH);
        // Before a new download, an existing folder is passed to deleteAllFile together with the
        // .mp4 suffix; a missing folder is created instead.
        if (file.exists() && file.isDirectory()) {
            FileOperationUtils.deleteAllFile(APP_PATH, APP_SUFFIX);
        } else {
            file.mkdirs();
        }
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(downloadUrl, APP_PATH, APP_NAME, true, false);
        downloadRequest.setHeader("User-Agent", UIUtils.getUserAgent(context));
        SSLContext sslContext = SSLContextUtil.getDefaultSSLContext();
        if (sslContext != null) {
            downloadRequest.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        downloadRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        // Every media download uses the same fixed what id, 12.
        CallServer.getDownloadInstance().add(DOWNLOAD_WHAT_TAG, downloadRequest,
                new DownloadListenerWrapper() {
                    @Override
                    public void onFinish(int what, String filePath) {
                        super.onFinish(what, filePath);
                        LogUtil.i("TAG", "onFinish>>>" + filePath);
                    }
                });
        // Empty even though a download has started, so callers must treat an empty result as not
        // ready yet.
        return "";
    }
}
