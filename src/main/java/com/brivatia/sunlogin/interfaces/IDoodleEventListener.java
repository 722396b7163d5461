/*
 * Receives one touch event as an action code plus x and y coordinates.
 */
package com.brivatia.sunlogin.interfaces;

public interface IDoodleEventListener {
    void onMotionEvent(int touchAction, float touchX, float touchY);
}
