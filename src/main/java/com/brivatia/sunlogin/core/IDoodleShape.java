package com.brivatia.sunlogin.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A shape drawn from a start point to an end point, in bitmap coordinates.
 */
public interface IDoodleShape {

    void draw(Canvas canvas, float sx, float sy, float ex, float ey, Paint paint);
}
