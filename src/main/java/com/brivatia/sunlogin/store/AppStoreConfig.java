/*
 * Persists a few app settings through SPUtils under fixed keys: a fast code string, two guide
 * flags, an album-insert flag and a picture size. Each getter reads one key with a default, and
 * each setter writes it; the size is split across two int keys and rebuilt on read.
 */
package com.brivatia.sunlogin.store;

import android.content.Context;
import android.util.Size;

import com.brivatia.sunlogin.utils.SPUtils;

public class AppStoreConfig {

    private static final String FAST_CODE = "FAST_CODE";

    private static final String STORE_GUIDE = "STORE_GUIDE";

    private static final String SCALE_GUIDE = "SCALE_GUIDE";
    private static final String STORE_ALBUM = "STORE_ALBUM";

    private static final String PICTURE_SIZE_WIDTH = "PICTURE_SIZE_WIDTH";

    private static final String PICTURE_SIZE_HEIGHT = "PICTURE_SIZE_HEIGHT";

    public static String getFastCode(Context context) {
        // Returns an empty string until a code is saved.
        return SPUtils.getString(FAST_CODE, "", context);
    }

    public static void setFastCode(String message, Context context) {
        SPUtils.putString(FAST_CODE, message, context);
    }

    public static boolean isGuide(Context context) {
        // Defaults to true, so the guide shows until setGuide(false) is saved; the scale guide
        // behaves the same.
        return SPUtils.getBoolean(STORE_GUIDE, true, context);
    }

    public static void setGuide(boolean isGuide, Context context) {
        SPUtils.putBoolean(STORE_GUIDE, isGuide, context);
    }

    public static boolean isScaleGuide(Context context) {
        return SPUtils.getBoolean(SCALE_GUIDE, true, context);
    }

    public static void setScaleGuide(boolean isScaleGuide, Context context) {
        SPUtils.putBoolean(SCALE_GUIDE, isScaleGuide, context);
    }


    public static boolean isInsertAlbum(Context context) {
        // Defaults to false, so album insertion stays off until setInsertAlbum(true) is saved.
        return SPUtils.getBoolean(STORE_ALBUM, false, context);
    }

    public static void setInsertAlbum(boolean insertAlbum, Context context) {
        SPUtils.putBoolean(STORE_ALBUM, insertAlbum, context);
    }

    public static Size getPictureSize(Context context) {
        int width = SPUtils.getInt(PICTURE_SIZE_WIDTH, 0, context);
        int height = SPUtils.getInt(PICTURE_SIZE_HEIGHT, 0, context);
        // Both dimensions default to 0, so null is returned until a size is saved; a stored 1920
        // by 0 also gives null.
        if (width > 0 && height > 0) {
            return new Size(width, height);
        }
        return null;
    }

    public static void setPictureSize(Size size, Context context) {
        // Width and height are written as two separate puts; a null size throws on getWidth.
        SPUtils.putInt(PICTURE_SIZE_WIDTH, size.getWidth(), context);
        SPUtils.putInt(PICTURE_SIZE_HEIGHT, size.getHeight(), context);
    }

}
