/*
 * Feeds each touch event to a scale detector and then, by masked action, to the listener's down,
 * move or up step; a second finger down, a lift or a cancel each end the current stroke.
 */
package com.brivatia.sunlogin.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Passes a DoodleView's touches to its gesture listener: one finger draws, two fingers zoom and
 * move.
 */
public class DoodleTouchDetector {

    private final DoodleOnTouchGestureListener mListener;

    private final ScaleGestureDetector mScaleGestureDetector;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        mListener = listener;
        mScaleGestureDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, including the one that ends a stroke, so a pinch is
        // tracked from the same event that stops drawing.
        mScaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.onMove(event);
                break;
            // The listener's draw flag stays off from here until the next ACTION_DOWN, so moves
            // during a pinch draw nothing.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onUp();
                break;
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
