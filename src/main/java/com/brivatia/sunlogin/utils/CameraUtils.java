package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera helpers: display orientation, rotated frame size, torch and tap-to-focus.
 */
public class CameraUtils {

    private static final String TAG = "SunloginRemoteHelp";
    /**
     * Camera focus areas use -1000..1000 on both axes; a tap focuses a square this many units
     * from its centre.
     */
    private static final int FOCUS_BOUND = 1000;
    private static final int FOCUS_HALF_SIZE = 100;

    /**
     * Degrees (0, 90, 180 or 270) to pass to Camera.setDisplayOrientation so the preview is
     * upright on the current display.
     */
    public static int getCameraDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The size of a frame after rotating it by orientation degrees: width and height swap at 90
     * and 270.
     */
    public static Size getRealSize(Size size, int orientation) {
        if (orientation == 90 || orientation == 270) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return new Size(size.getWidth(), size.getHeight());
    }

    public static boolean hasFlashlight(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static void doSetTorch(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        String flashMode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        } else {
            LogUtil.i(TAG, "[camera] flash mode not supported: " + flashMode);
        }
    }

    /**
     * Focuses on the area around a tap. point is in the coordinates of the full-screen preview
     * view; it is turned into the camera's -1000..1000 space, undoing the display rotation.
     */
    public static void handleFocus(Camera camera, Point point, Camera.AutoFocusCallback callback, Context context) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int viewX = point.x * 2 * FOCUS_BOUND / Math.max(metrics.widthPixels, 1) - FOCUS_BOUND;
        int viewY = point.y * 2 * FOCUS_BOUND / Math.max(metrics.heightPixels, 1) - FOCUS_BOUND;
        int orientation = getCameraDisplayOrientation(context, Camera.CameraInfo.CAMERA_FACING_BACK);
        int x;
        int y;
        switch (orientation) {
            case 90:
                x = viewY;
                y = -viewX;
                break;
            case 180:
                x = -viewX;
                y = -viewY;
                break;
            case 270:
                x = -viewY;
                y = viewX;
                break;
            default:
                x = viewX;
                y = viewY;
                break;
        }
        if (parameters.getMaxNumFocusAreas() > 0) {
            Rect rect = new Rect(clamp(x - FOCUS_HALF_SIZE), clamp(y - FOCUS_HALF_SIZE),
                    clamp(x + FOCUS_HALF_SIZE), clamp(y + FOCUS_HALF_SIZE));
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(rect, FOCUS_BOUND));
            parameters.setFocusAreas(areas);
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
        }
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "[camera] focus failed: " + e.getMessage());
            if (callback != null) {
                callback.onAutoFocus(false, camera);
            }
        }
    }

    /**
     * Whether the camera can be opened now (it may be held by another app, or refused).
     */
    public static boolean CameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(-FOCUS_BOUND, Math.min(FOCUS_BOUND, value));
    }
}
