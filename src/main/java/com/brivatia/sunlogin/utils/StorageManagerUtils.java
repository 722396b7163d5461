/*
 * Resolves two storage directories: the app's remote-assistance folder and the folder for chat
 * message files. getStorageParentPath only builds a path string and creates nothing.
 * getChatMessageFilePath creates its legacy folder when needed and falls back when that fails.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.os.Environment;

import com.brivatia.sunlogin.holder.ContextHolder;

import io.rong.common.LibStorageUtils;

import java.io.File;

public class StorageManagerUtils {

    /**
     * Appended to a storage root, giving <root>/oray/remoteAssistance.
     */
    private final static String REMOTE_ASSISTANCE = File.separator + "oray" + File.separator + "remoteAssistance";

    public static String getStorageParentPath() {
        String path;
        // When BuildConfig.hasQ() is true, the app-specific Downloads directory is the root;
        // otherwise the root is external storage.
        if (BuildConfig.hasQ()) {
            File file = ContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            path = file + REMOTE_ASSISTANCE;
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + REMOTE_ASSISTANCE;
        }
        return path;
    }

    public static String getChatMessageFilePath(Context context) {
        String rongCloud = "/RongCloud/";
        // The internal cache directory is kept when external storage is not mounted.
        String path = context.getCacheDir().getPath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (LibStorageUtils.isScopedStorageMode(context)) {
                // This scoped path has no trailing separator, unlike the legacy /RongCloud/ path
                // below.
                path = context.getExternalFilesDir("RongCloud").getPath();
            } else {
                path = Environment.getExternalStorageDirectory().getPath() + rongCloud;
                File appDir = new File(path);
                // fall back to the public downloads directory when the folder can't be created
                if (!appDir.exists() && !appDir.mkdirs()) {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                }
            }
        }
        return path;
    }
}
