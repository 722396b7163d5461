package com.brivatia.sunlogin.utils;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size that best fits the screen.
 */
public class CustomCameraSize {

    /**
     * Among the supported preview sizes that fit inside screenResolution (x the longer side, as
     * camera sizes are), the one whose shape is closest to the screen's, the larger on a tie. When
     * none fits, the camera's current preview size. Returned as (x = width, y = height).
     */
    public static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screenResolution) {
        double screenRatio = (double) screenResolution.x / screenResolution.y;
        Camera.Size best = null;
        double bestDistortion = Double.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int longer = Math.max(size.width, size.height);
                int shorter = Math.min(size.width, size.height);
                if (longer > screenResolution.x || shorter > screenResolution.y) {
                    continue;
                }
                double distortion = Math.abs((double) longer / shorter - screenRatio);
                if (best == null || distortion < bestDistortion
                        || (distortion == bestDistortion && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDistortion = distortion;
                }
            }
        }
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        return new Point(best.width, best.height);
    }
}
