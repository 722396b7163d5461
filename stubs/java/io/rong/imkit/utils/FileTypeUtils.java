// Stand-in for the IM SDK's file type helpers (io.rong.imkit.utils.FileTypeUtils).
package io.rong.imkit.utils;

import android.content.Context;

import io.rong.imkit.R;

import java.util.Locale;

public class FileTypeUtils {

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2f KB", size / 1024d);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", size / (1024d * 1024));
        }
        return String.format(Locale.US, "%.2f GB", size / (1024d * 1024 * 1024));
    }

    /** The icon for the file's kind, told by its name's extension. */
    public static int fileTypeImageId(Context context, String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (name.matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
            return R.drawable.rc_file_icon_picture;
        }
        return R.drawable.rc_file_icon_else;
    }
}
