package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.core.IDoodle;
import com.brivatia.sunlogin.core.IDoodleColor;
import com.brivatia.sunlogin.core.IDoodleShape;
import com.brivatia.sunlogin.doodle.DoodleColor;
import com.brivatia.sunlogin.doodle.DoodlePath;
import com.brivatia.sunlogin.doodle.DoodlePen;
import com.brivatia.sunlogin.doodle.DoodleShape;
import com.brivatia.sunlogin.interfaces.IDoodleListener;
import com.brivatia.sunlogin.touch.DoodleTouchDetector;
import com.brivatia.sunlogin.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap fitted to the view and the items drawn on it. Items are kept in bitmap
 * coordinates; the user can zoom and move the bitmap between the minimum and maximum scale.
 * Finished items are redrawn from the list on every frame (optimizeDrawing is not done).
 */
public class DoodleView extends View implements IDoodle {

    private final Bitmap mBitmap;

    private final IDoodleListener mListener;

    private final List<DoodlePath> mItems = new ArrayList<>();

    private final List<DoodlePath> mRedoItems = new ArrayList<>();

    private DoodleTouchDetector mDefaultTouchDetector;

    // The defaults are plain fields: the setters may be overridden by subclasses that are not
    // initialised yet while this constructor runs.
    private DoodlePen mPen = DoodlePen.BRUSH;

    private IDoodleShape mShape = DoodleShape.ARROW;

    private float mSize;

    private IDoodleColor mColor = new DoodleColor(Color.RED);

    private float mZoomerScale;

    private boolean mIsDrawableOutside = true;

    private float mMinScale = 0.25f;

    private float mMaxScale = 5f;

    /**
     * Fits the bitmap into the view, centred.
     */
    private float mCentreScale, mCentreTransX, mCentreTransY;

    /**
     * The user's zoom and move on top of the fit.
     */
    private float mScale = 1, mTransX, mTransY;

    private boolean mReady;

    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
        super(context);
        mBitmap = bitmap;
        mListener = listener;
        mSize = DisplayUtils.dp2px4DoodlePath(context, 6, 2.0F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCentreScale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        mCentreTransX = (w - mBitmap.getWidth() * mCentreScale) / 2;
        mCentreTransY = (h - mBitmap.getHeight() * mCentreScale) / 2;
        // The listener is told once, after the first layout, when touches can be mapped.
        if (!mReady && w > 0 && h > 0) {
            mReady = true;
            mListener.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(mCentreTransX + mTransX, mCentreTransY + mTransY);
        canvas.scale(mCentreScale * mScale, mCentreScale * mScale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (!mIsDrawableOutside) {
            canvas.clipRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        for (DoodlePath item : mItems) {
            item.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDefaultTouchDetector != null) {
            return mDefaultTouchDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        mDefaultTouchDetector = detector;
    }

    /**
     * Maps a view x coordinate to the bitmap.
     */
    public float toX(float touchX) {
        return (touchX - mCentreTransX - mTransX) / (mCentreScale * mScale);
    }

    public float toY(float touchY) {
        return (touchY - mCentreTransY - mTransY) / (mCentreScale * mScale);
    }

    /**
     * Zooms within the minimum and maximum scale, keeping the bitmap point under the pivot (view
     * coordinates) in place.
     */
    public void setDoodleScale(float scale, float pivotX, float pivotY) {
        float x = toX(pivotX);
        float y = toY(pivotY);
        mScale = Math.max(mMinScale, Math.min(mMaxScale, scale));
        mTransX = pivotX - mCentreTransX - x * mCentreScale * mScale;
        mTransY = pivotY - mCentreTransY - y * mCentreScale * mScale;
        invalidate();
    }

    public float getDoodleScale() {
        return mScale;
    }

    public void setDoodleTranslation(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        invalidate();
    }

    public float getDoodleTranslationX() {
        return mTransX;
    }

    public float getDoodleTranslationY() {
        return mTransY;
    }

    public void addItem(DoodlePath item) {
        mItems.add(item);
        mRedoItems.clear();
        refresh();
    }

    public void notifyItemFinishedDrawing(DoodlePath item) {
        refresh();
    }

    @Override
    public void setSize(float size) {
        mSize = size;
    }

    public float getSize() {
        return mSize;
    }

    @Override
    public void setPen(DoodlePen pen) {
        mPen = pen;
    }

    public DoodlePen getPen() {
        return mPen;
    }

    @Override
    public void setShape(IDoodleShape shape) {
        mShape = shape;
    }

    public IDoodleShape getShape() {
        return mShape;
    }

    @Override
    public void setColor(IDoodleColor color) {
        mColor = color;
    }

    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setZoomerScale(float scale) {
        mZoomerScale = scale;
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mIsDrawableOutside = isDrawableOutside;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    @Override
    public List<DoodlePath> getAllItem() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getUndoItemCount() {
        return mItems.size();
    }

    public int getRedoItemCount() {
        return mRedoItems.size();
    }

    @Override
    public boolean undo() {
        if (mItems.isEmpty()) {
            return false;
        }
        mRedoItems.add(mItems.remove(mItems.size() - 1));
        refresh();
        return true;
    }

    @Override
    public boolean redo(int count) {
        int done = 0;
        while (done < count && !mRedoItems.isEmpty()) {
            mItems.add(mRedoItems.remove(mRedoItems.size() - 1));
            done++;
        }
        if (done == 0) {
            return false;
        }
        refresh();
        return true;
    }

    /**
     * Both sides hold the same items, so the remote side's undo and redo act on the same stacks as
     * the local ones.
     */
    @Override
    public boolean undoRemote() {
        return undo();
    }

    @Override
    public boolean redoRemote(int count) {
        return redo(count);
    }

    @Override
    public void clear() {
        mItems.clear();
        mRedoItems.clear();
        refresh();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void save() {
        Bitmap saved = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(saved);
        for (DoodlePath item : mItems) {
            item.draw(canvas);
        }
        mListener.onSaved(this, saved, null);
    }
}
