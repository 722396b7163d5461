// Stand-in for the IM SDK's storage helper (io.rong.common.LibStorageUtils): where chat media is kept.
package io.rong.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class LibStorageUtils {

    /** Scoped storage: Android 10 and later, unless the app kept the legacy external storage. */
    public static boolean isScopedStorageMode(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    /**
     * The folder, made if missing, for chat media of a type ("image", "file"): under the app's own
     * external files in scoped storage, else under RongCloud on the external storage.
     */
    public static String getMediaDownloadDir(Context context, String type) {
        File base = isScopedStorageMode(context) ? context.getExternalFilesDir("RongCloud")
                : new File(Environment.getExternalStorageDirectory(), "RongCloud");
        File dir = new File(base, type);
        dir.mkdirs();
        return dir.getPath();
    }
}
