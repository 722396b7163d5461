/*
 * Shows a camera preview on a TextureView and turns touch gestures into camera control. Every
 * touch goes to a ScaleGestureDetector and a GestureDetector: pinch steps change the camera's zoom
 * through handleZoom, a confirmed single tap starts focusing at the tap point through CameraUtils
 * and the FocusImageView, and a double tap is passed to the OnDoubleClickListener. SurfaceTexture
 * lifecycle events are relayed to the ISurfaceViewListener. The view opens no camera itself:
 * callers attach one with setCamera and set isPreviewing, which gates zooming, while mCanFocus and
 * mIsFocus gate focusing.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import com.brivatia.sunlogin.interfaces.ISurfaceViewListener;
import com.brivatia.sunlogin.utils.CameraUtils;
import com.brivatia.sunlogin.utils.LogUtil;

public class TextureSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {
	private static final String TAG = TextureSurfaceView.class.getSimpleName();
	private static final int FOCUS_MIN_BOUND = -1000;
	private static final int FOCUS_MAX_BOUND = 1000;
	private static final int FOCUS_SQR_SIZE = 100;
	private static final int ZOOM_IN = 1;
	private static final int ZOOM_OUT = 0;
	private static final int ZOOM_DELTA = 1;
	//默认屏幕高宽比
	private static final double ASPECT_RATIO = 0.75;

	//是否处于预览状态
	public boolean isPreviewing = false;
	//是否可以聚焦
	public boolean mCanFocus = true;
	//销毁时是否释放SurfaceTexture
	public boolean destroyFlag = true;
	//对焦区域
	public FocusImageView mFocusImageView;

	//绑定的相机
	private Camera mCamera;
	private Context mContext;
	/**
	 * Truncated scale factor of the latest pinch step, compared with ZOOM_IN and ZOOM_OUT in
	 * handleZoom.
	 */
	private int mScaleFactor = 1;
	/**
	 * True while a tap-to-focus is running, so further taps start no new focus; set in
	 * onSingleTapConfirmed and cleared by the callback given to mFocusImageView.
	 */
	public boolean mIsFocus;
	private int mMaxZoom;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector detector;
	private Camera.AutoFocusCallback autoFocusCallback;
	private static final int ZOOM_ONE_STEP = 1;
	private ISurfaceViewListener mSurfaceViewListener;
	private OnDoubleClickListener listener;
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	private static final int ZOOM_DELTA_SCALE = 2;

	public TextureSurfaceView(Context context) {
		super(context);
		init(context);

	}

	public TextureSurfaceView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public TextureSurfaceView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}

	public void setAutoFocusCallback(Camera.AutoFocusCallback autoFocusCallback) {
		this.autoFocusCallback = autoFocusCallback;
	}

	public void setSurfaceViewListener(ISurfaceViewListener mSurfaceViewListener) {
		this.mSurfaceViewListener = mSurfaceViewListener;
	}

	public void setFocusImageView(FocusImageView mFocusImageView) {
		this.mFocusImageView = mFocusImageView;
	}

	/**
	 * Shared by all three constructors; registering this view as its own SurfaceTextureListener is
	 * what makes the surface callbacks below run.
	 */
	private void init(Context context) {
		mContext = context;
		mScaleDetector = new ScaleGestureDetector(context,new ScaleListener());
		detector = new GestureDetector(context,new SimpleGestureDetector());
		setSurfaceTextureListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		// Both sizes come straight from the specs whatever their mode, so the view takes exactly
		// the space the parent offers.
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);


		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(widthSize,heightSize);
	}

	/**
	 * 将Camera关联到当前View
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		// mMaxZoom is only updated for a non-null camera: its maximum zoom, or 0 when it has no
		// zoom, which blocks zooming in.
		if(mCamera!=null){
			Camera.Parameters parameters = camera.getParameters();
			mMaxZoom = parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(ev);
		detector.onTouchEvent(ev);
		// Returning true keeps the view receiving the rest of each gesture.
		return true;
	}

	private void handleZoom(Camera.Parameters params) {
		LogUtil.i(TAG,"handleZoom" + mScaleFactor);
		int zoom = params.getZoom();
		if(mScaleFactor == ZOOM_IN){
			// Steps up by one only while below mMaxZoom; with mMaxZoom 0 the zoom never rises.
			if(zoom < mMaxZoom&&zoom + ZOOM_ONE_STEP<=mMaxZoom){
				zoom++;
			}
		}else if(mScaleFactor == ZOOM_OUT){
			// Steps down by 2 while the result stays above 0, else by 1; e.g. 3 becomes 1, 2
			// becomes 1, and 1 becomes 0.
			if(zoom > 0&&zoom-ZOOM_DELTA_SCALE>0){
				zoom -= ZOOM_DELTA_SCALE;
			}else if(zoom > 0&&zoom-ZOOM_DELTA>=0){
				zoom -= ZOOM_DELTA;
			}
		}
		// The index is written back even when no step applied; mCamera is used unchecked because
		// onScale calls this only after its null and preview checks.
		params.setZoom(zoom);
		mCamera.setParameters(params);
	}


	public void setDestroyFlag(boolean destroyFlag) {
		this.destroyFlag = destroyFlag;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		if(mSurfaceViewListener != null) {
			mSurfaceViewListener.onSurfaceViewCreate();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		if(mSurfaceViewListener != null) {
			mSurfaceViewListener.onSurfaceViewChanged();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if(mSurfaceViewListener != null) {
			mSurfaceViewListener.onSurfaceDestroy();
		}
		// True lets the TextureView release the SurfaceTexture; false leaves it alive for the
		// caller to reuse.
		return destroyFlag;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The cast truncates: a pinch-out step such as 1.04 gives 1 (ZOOM_IN), a pinch-in step
			// such as 0.97 gives 0 (ZOOM_OUT), and 2.0 or more matches neither, leaving zoom
			// unchanged. Returning true makes the next factor relative to this event.
			mScaleFactor = (int) detector.getScaleFactor();
			if(mCamera!=null&&isPreviewing){
				handleZoom(mCamera.getParameters());
			}
			return true;
		}
	}

	private class SimpleGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Point point = new Point((int) e.getX(),(int) e.getY());
			if(!mIsFocus&&mCanFocus){
				if(mCamera!=null){
					// Set before the request, so taps arriving meanwhile are ignored until the
					// indicator's callback clears it.
					mIsFocus = true;
					CameraUtils.handleFocus(mCamera,point,autoFocusCallback,mContext);
				}
			}
			// Runs for every confirmed tap, even when no focus was requested, so mFocusImageView
			// must be set before touches arrive.
			mFocusImageView.startFocus(point,() -> mIsFocus = false);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The double tap is consumed even with no listener set.
			if(listener!=null){
				listener.onDoubleClick(e);
			}
			return true;
		}
	}


	/**
	 * 双击监听
	 */
	public void setOnDoubleClickListener(OnDoubleClickListener l){
		listener = l;
	}

	public interface OnDoubleClickListener{
		void onDoubleClick(MotionEvent event);
	}
}
