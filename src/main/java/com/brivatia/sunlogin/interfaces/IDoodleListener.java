/*
 * Called with the doodle when it is ready, and with its bitmap and a Runnable callback when it is
 * saved.
 */
package com.brivatia.sunlogin.interfaces;

import android.graphics.Bitmap;

import com.brivatia.sunlogin.core.IDoodle;

public interface IDoodleListener {

    void onReady(IDoodle doodle);

    void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback);

}
