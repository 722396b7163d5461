/*
 * Draws a square frame centred on a tap point and later hides it, reporting back through a
 * callback. startFocus positions and shows the white frame and stores the callback. onFocusSuccess
 * or onFocusFailed recolours the frame and posts mFinish 800 ms later on the main looper. mFinish
 * hides the view and runs the stored callback once. Calling startFocus again before mFinish runs
 * cancels the pending hide, and the earlier callback then never runs.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivatia.sunlogin.callback.AutoFocusCompleteCallBack;

/**
 * The focus marker shown where the preview was tapped: a square frame, white while focusing, green
 * on success and red on failure, hidden again shortly after. The callback given to startFocus runs
 * once the marker is hidden.
 */
public class FocusImageView extends ImageView {

    /**
     * Used only when no drawable is set; scaled by density in onMeasure, so 64 dp at density 2
     * gives 128 px.
     */
    private static final int DEFAULT_SIZE_DP = 64;
    private static final long RESULT_SHOW_MS = 800;

    private final Paint mPaint = new Paint();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AutoFocusCompleteCallBack mCallBack;

    /**
     * Clears mCallBack before calling it, so a callback that calls startFocus keeps its new
     * callback and none runs twice.
     */
    private final Runnable mFinish = () -> {
        setVisibility(INVISIBLE);
        AutoFocusCompleteCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack != null) {
            callBack.onComplete();
        }
    };

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // Two dp in pixels: a 4 px stroke at density 2.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        setVisibility(INVISIBLE);
    }

    /**
     * Shows the marker centred on point (in the parent's coordinates).
     */
    public void startFocus(Point point, AutoFocusCompleteCallBack callBack) {
        // Cancels a hide left from an earlier result, which would otherwise hide this new marker
        // early.
        mHandler.removeCallbacks(mFinish);
        mCallBack = callBack;
        // Uses the current size, e.g. 128 px at point (300,400) puts the top-left at (236,336);
        // before the first layout the size is 0 and the corner sits on the point.
        setX(point.x - getWidth() / 2f);
        setY(point.y - getHeight() / 2f);
        mPaint.setColor(Color.WHITE);
        invalidate();
        setVisibility(VISIBLE);
    }

    public void onFocusSuccess() {
        showResult(Color.GREEN);
    }

    public void onFocusFailed() {
        showResult(Color.RED);
    }

    private void showResult(int color) {
        // Removing first means repeated results restart the 800 ms wait instead of queueing two
        // hides.
        mHandler.removeCallbacks(mFinish);
        mPaint.setColor(color);
        invalidate();
        mHandler.postDelayed(mFinish, RESULT_SHOW_MS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            // Insetting by half the stroke keeps the stroke inside the view: a 4 px stroke in 128
            // px draws from 2 to 126.
            float inset = mPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
        }
    }
}
