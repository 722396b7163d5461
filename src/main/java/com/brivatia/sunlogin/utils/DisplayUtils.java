/*
 * Screen size lookups and unit conversions for views. Each size lookup asks WINDOW_SERVICE for the
 * default display and returns a fixed fallback when no window manager comes back: 720 for heights,
 * 1280 for widths. The conversions read the current DisplayMetrics density or scaledDensity, and
 * all but dp2px add 0.5 before truncating so the result rounds to the nearest whole value.
 */
package com.brivatia.sunlogin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * 获取分辨率以及一些关于显示的工具
 */
public class DisplayUtils {

    /**
     * 可获得屏幕高度信息
     *
     * @param context
     * @return 640, 720, 1080等高度信息
     */
    public static int getScreenHeight(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (systemService == null) return 720;

        Display display = systemService.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * 获取屏幕高度信息
     *
     * @param context
     * @return 获取手机显示区域高度信息
     */
    @SuppressLint("NewApi")
    public static int getDisplayScreenHeight(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (systemService == null) return 720;

        Display display = systemService.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics, unlike getRealMetrics in getRealScreenWidth, leaves out system decoration
        // areas, so this height can be smaller than the panel.
        display.getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        LogUtil.i("getDisplayScreenHeight", "widthPixels = " + widthPixels + ",heightPixels = " + heightPixels);

        return heightPixels;
    }

    public static int dp2px(int dpVal, Context context) {
        // applyDimension multiplies by density, and the cast truncates without rounding: 10dp at
        // density 2.75 gives 27.5, then 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    public static int dp2px4DoodlePath(Context context, int width, float maxDensity) {
        float density = context.getResources().getDisplayMetrics().density;
        // Density is capped at maxDensity, so strokes scale by at most that factor: width 10 at
        // density 3.0 with a cap of 2.0 gives 10*2.0+0.5 = 20.5, cast to 20.
        return (int) ((width * Math.min(density, maxDensity)) + 0.5f);
    }


    public static int px2sp(Context context, float pxVal) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to nearest: 43px at scaledDensity 3.0 is 14.33, plus 0.5 is 14.83, giving 14.
        return (int) (pxVal / scale + 0.5f);
    }

    public static int sp2px(Context context, float spVal) {
        // 14sp at scaledDensity 3.0 gives 42 plus 0.5, truncated to 42.
        return (int) (spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 可获得屏幕宽度信息
     *
     * @param context
     * @return 屏幕宽度信息
     */
    public static int getScreenWidth(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (systemService == null) return 1280;

        Display display = systemService.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 获取屏幕真实宽度信息
     *
     * @param context
     * @return 包含系统装饰区域在内的屏幕宽度
     */
    @SuppressLint("NewApi")
    public static int getRealScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (systemService == null) return 1280;

        Display display = systemService.getDefaultDisplay();
        // getRealMetrics includes system decoration areas, so this width can exceed what
        // getScreenWidth returns.
        display.getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

}
