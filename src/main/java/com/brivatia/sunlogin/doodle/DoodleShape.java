package com.brivatia.sunlogin.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.brivatia.sunlogin.core.IDoodleShape;

/**
 * Shapes drawn from the start point (where the finger went down) to the end point.
 */
public enum DoodleShape implements IDoodleShape {

    /**
     * A line from start to end with a filled head at the end.
     */
    ARROW {
        @Override
        public void draw(Canvas canvas, float sx, float sy, float ex, float ey, Paint paint) {
            float length = (float) Math.hypot(ex - sx, ey - sy);
            if (length == 0) {
                return;
            }
            // The head grows with the stroke width but never exceeds half the arrow.
            float head = Math.min(paint.getStrokeWidth() * 4, length / 2);
            float ux = (ex - sx) / length;
            float uy = (ey - sy) / length;
            float bx = ex - ux * head;
            float by = ey - uy * head;
            float half = head / 2;
            canvas.drawLine(sx, sy, bx, by, paint);
            Path path = new Path();
            path.moveTo(ex, ey);
            path.lineTo(bx - uy * half, by + ux * half);
            path.lineTo(bx + uy * half, by - ux * half);
            path.close();
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(path, paint);
            paint.setStyle(style);
        }
    },

    /**
     * The outline of a circle centred on the start point and passing through the end point.
     */
    HOLLOW_CIRCLE {
        @Override
        public void draw(Canvas canvas, float sx, float sy, float ex, float ey, Paint paint) {
            canvas.drawCircle(sx, sy, (float) Math.hypot(ex - sx, ey - sy), paint);
        }
    },

    /**
     * The outline of the rectangle with start and end as opposite corners.
     */
    HOLLOW_RECT {
        @Override
        public void draw(Canvas canvas, float sx, float sy, float ex, float ey, Paint paint) {
            canvas.drawRect(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey), paint);
        }
    }
}
