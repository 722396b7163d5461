package com.brivatia.sunlogin.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivatia.sunlogin.core.IDoodle;
import com.brivatia.sunlogin.core.IDoodleColor;
import com.brivatia.sunlogin.core.IDoodleShape;

/**
 * One item on the doodle: a shape from a start point to an end point, in bitmap coordinates, drawn
 * with the pen, size and colour it was created with.
 */
public class DoodlePath {

    private final IDoodle mDoodle;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * True for items replayed from the remote side.
     */
    private boolean mRemote;

    /**
     * Width of the bitmap the coordinates belong to.
     */
    private int mWidth;

    private DoodlePen mPen = DoodlePen.BRUSH;

    private IDoodleShape mShape = DoodleShape.ARROW;

    private float mSx, mSy, mEx, mEy;

    public DoodlePath(IDoodle doodle) {
        mDoodle = doodle;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setRemote(boolean remote) {
        mRemote = remote;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setPen(DoodlePen pen) {
        mPen = pen;
    }

    public void setShape(IDoodleShape shape) {
        mShape = shape;
    }

    public void setSize(float size) {
        mPaint.setStrokeWidth(size);
    }

    public void setColor(IDoodleColor color) {
        color.config(mPaint);
    }

    /**
     * Moves the start and end points and repaints the doodle.
     */
    public void updateXY(float sx, float sy, float ex, float ey) {
        mSx = sx;
        mSy = sy;
        mEx = ex;
        mEy = ey;
        mDoodle.refresh();
    }

    public void draw(Canvas canvas) {
        mShape.draw(canvas, mSx, mSy, mEx, mEy, mPaint);
    }
}
