/*
 * Holds one ARGB colour int; config sets a paint's colour and alpha from it and leaves the style
 * and stroke width unchanged.
 */
package com.brivatia.sunlogin.doodle;

import android.graphics.Paint;

import com.brivatia.sunlogin.core.IDoodleColor;

/**
 * A plain ARGB colour.
 */
public class DoodleColor implements IDoodleColor {

    private final int mColor;

    public DoodleColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public void config(Paint paint) {
        paint.setColor(mColor);
    }
}
