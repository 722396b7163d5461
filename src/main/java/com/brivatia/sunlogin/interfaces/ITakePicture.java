/*
 * Receives a captured screen bitmap through a single callback.
 */
package com.brivatia.sunlogin.interfaces;

import android.graphics.Bitmap;

public interface ITakePicture {
    void takePicture(Bitmap screenBmp);
}
