package com.brivatia.sunlogin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import io.reactivex.Flowable;

public class FileOperationUtils {
    private static final String TAG = FileOperationUtils.class.getSimpleName();
    private static final String AUTHORITY_SUFFIX = ".fileprovider";

    /**
     * Called when copyFile ends: with the source path after a full copy, with null after a failure.
     */
    public interface OnCopyListener {
        void onComplete(String fullPath);
    }

    /**
     * Total size in bytes of a file, or of every file under a directory.
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under the directory; the directory itself stays.
     */
    public static void deleteAllFile(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteAllFile(child);
            }
            child.delete();
        }
    }

    /**
     * Deletes the files directly in the directory whose names end with the suffix.
     */
    public static void deleteAllFile(String dir, String suffix) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile() && child.getName().endsWith(suffix)) {
                child.delete();
            }
        }
    }

    /**
     * A size for display, such as "512B", "1.5K", "12.25M" or "2G".
     */
    public static String FormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "M";
        } else {
            return df.format(size / (1024d * 1024 * 1024)) + "G";
        }
    }

    /**
     * A content Uri through the app's FileProvider from Android 7 on, a file Uri before.
     */
    public static Uri getFileUri(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the file in an app that views its type; nothing happens when there is none.
     */
    public static void openFile(File file, Activity activity) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(file, activity), TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.i(TAG, "no app opens " + file.getName());
        }
    }

    /**
     * Copies a picked content Uri into the app's private files and emits the copy's path.
     */
    public static Flowable<String> copyUriFileToPrivateSD(Activity activity, Uri uri) {
        return Flowable.fromCallable(() -> {
            String name = null;
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            if (TextUtils.isEmpty(name)) {
                name = System.currentTimeMillis() + "";
            }
            File dir = activity.getExternalFilesDir(null);
            if (dir == null) {
                dir = activity.getFilesDir();
            }
            File target = new File(dir, name);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = activity.getContentResolver().openInputStream(uri);
                out = new FileOutputStream(target);
                copy(in, out);
            } finally {
                CloseUtils.closeQuietly(in);
                CloseUtils.closeQuietly(out);
            }
            return target.getAbsolutePath();
        });
    }

    /**
     * Writes the file at srcPath into the Uri, then tells the listener (which may be null).
     */
    public static void copyFile(String srcPath, Uri uri, ContentResolver resolver, OnCopyListener listener) {
        String fullPath = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = resolver.openOutputStream(uri);
            copy(in, out);
            fullPath = srcPath;
        } catch (Exception e) {
            LogUtil.i(TAG, "copy fail" + e.getMessage());
        } finally {
            CloseUtils.closeQuietly(in);
            CloseUtils.closeQuietly(out);
        }
        if (listener != null) {
            listener.onComplete(fullPath);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
