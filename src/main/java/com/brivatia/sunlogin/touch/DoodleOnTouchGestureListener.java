package com.brivatia.sunlogin.touch;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brivatia.sunlogin.core.IDoodle;
import com.brivatia.sunlogin.core.IDoodleSelectableItem;
import com.brivatia.sunlogin.doodle.DoodlePath;
import com.brivatia.sunlogin.interfaces.IDoodleEventListener;
import com.brivatia.sunlogin.widget.DoodleView;

/**
 * Turns one finger's drag into a new item from the down point to the current point, and reports
 * its down, move and up (MotionEvent codes, bitmap coordinates) to the motion event listener. A
 * second finger ends the stroke and zooms and moves the doodle instead.
 */
public class DoodleOnTouchGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Told about selectable items; the brush creates none.
     */
    public interface ISelectionListener {

        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    private final DoodleView mDoodle;

    private final ISelectionListener mSelectionListener;

    private IDoodleEventListener mDoodleMotionEventListener;

    private boolean mSupportScaleItem;

    private DoodlePath mCurrentPath;

    /**
     * False from a second finger until the next first finger goes down.
     */
    private boolean mCanDraw;

    private float mDownX, mDownY, mLastX, mLastY;

    private float mLastFocusX, mLastFocusY;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        mDoodle = doodle;
        mSelectionListener = selectionListener;
    }

    public void setDoodleMotionEventListener(IDoodleEventListener listener) {
        mDoodleMotionEventListener = listener;
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        mSupportScaleItem = supportScaleItem;
    }

    void onDown(MotionEvent event) {
        mCanDraw = true;
        mDownX = mDoodle.toX(event.getX());
        mDownY = mDoodle.toY(event.getY());
    }

    /**
     * The item is created on the first move, so a tap draws nothing.
     */
    void onMove(MotionEvent event) {
        if (!mCanDraw) {
            return;
        }
        mLastX = mDoodle.toX(event.getX());
        mLastY = mDoodle.toY(event.getY());
        if (mCurrentPath == null) {
            mCurrentPath = new DoodlePath(mDoodle);
            mCurrentPath.setPen(mDoodle.getPen());
            mCurrentPath.setShape(mDoodle.getShape());
            mCurrentPath.setSize(mDoodle.getSize());
            mCurrentPath.setColor(mDoodle.getColor());
            mDoodle.addItem(mCurrentPath);
            report(MotionEvent.ACTION_DOWN, mDownX, mDownY);
        }
        mCurrentPath.updateXY(mDownX, mDownY, mLastX, mLastY);
        report(MotionEvent.ACTION_MOVE, mLastX, mLastY);
    }

    /**
     * The finger lifts or a second finger goes down: the stroke ends.
     */
    void onUp() {
        mCanDraw = false;
        if (mCurrentPath == null) {
            return;
        }
        report(MotionEvent.ACTION_UP, mLastX, mLastY);
        mDoodle.notifyItemFinishedDrawing(mCurrentPath);
        mCurrentPath = null;
    }

    private void report(int action, float x, float y) {
        if (mDoodleMotionEventListener != null) {
            mDoodleMotionEventListener.onMotionEvent(action, x, y);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        mDoodle.setDoodleTranslation(mDoodle.getDoodleTranslationX() + focusX - mLastFocusX,
                mDoodle.getDoodleTranslationY() + focusY - mLastFocusY);
        mDoodle.setDoodleScale(mDoodle.getDoodleScale() * detector.getScaleFactor(), focusX, focusY);
        mLastFocusX = focusX;
        mLastFocusY = focusY;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
