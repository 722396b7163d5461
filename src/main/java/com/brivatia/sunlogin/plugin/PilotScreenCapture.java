/*
 * Streams the back camera's preview into a video encoder through a single shared instance. The
 * camera opens only after both the local and the remote prepared flags are true; openCamera then
 * sets the preview size, format, frame rate and focus, and queues one reusable callback buffer.
 * Each frame goes through onPreviewFrame, is converted to the codec's YUV layout and encoded, and
 * the buffer is queued again unless capture is paused. Pausing while in doodle mode turns the next
 * frame into a rotated Bitmap for the ITakePicture callback. A Handler repeats auto-focus every
 * two seconds, and closeCamera tears down the focus loop, camera, codec and YUVUtils in that
 * order.
 */
package com.brivatia.sunlogin.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.brivatia.sunlogin.codec.CodecCapabilityUtils;
import com.brivatia.sunlogin.codec.CodecFactory;
import com.brivatia.sunlogin.codec.CodecUtil;
import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.interfaces.ITakePicture;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.jni.YUVUtils;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.CameraUtils;
import com.brivatia.sunlogin.utils.CustomCameraSize;
import com.brivatia.sunlogin.utils.DeviceInfoUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.utils.ImageUtils;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.widget.TextureSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives buffered preview frames and camera errors for the camera that openCamera opens.
 */
public class PilotScreenCapture implements Camera.PreviewCallback, Camera.ErrorCallback {
    /**
     * 是否是进入涂鸦模式的截屏
     */
    private boolean isTakingPhoto = false;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private Camera.Parameters mCameraParams;
    private boolean mSupportNV21;
    private boolean mSupportYV12;
    private CodecUtil mCodecUtil;
    /**
     * Converted frame handed to the codec, allocated with the same byte count as the camera
     * buffer.
     */
    private byte[] mYUVData;
    /**
     * The single buffer queued to the camera; each frame arrives in this array, so it is also the
     * data argument of onPreviewFrame.
     */
    private byte[] mBuffer;
    private Size mPreviewSize;
    /**
     * srcSize and dstSize are cleared on every open and filled lazily by the first frame; dstSize
     * is the rotated target size used for conversion and encoding.
     */
    private Size srcSize;
    private Size dstSize;
    private int mCameraID;
    private int mOrientation;
    /**
     * Preview size after CameraUtils applies mOrientation; this is the size given to the codec and
     * to RemoteClientJNI.
     */
    private Size mRealSize;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile PilotScreenCapture instance;

    /**
     * Set by getCurrentBitmap and called from getPreviewPicture with the Bitmap, or with null on
     * failure.
     */
    private ITakePicture takePicture;
    /**
     * Both prepared flags must be true before openCamera() opens the camera; neither is reset by
     * closing it.
     */
    private boolean isRemotePluginPrepareSuccess = false ;
    private boolean isLocalPluginPrepareSuccess = false ;
    /**
     * Screen width and height read once in the constructor; used as the default picture size and
     * for the fallback buffer size.
     */
    private int PICTURE_SIZE_MAX_WIDTH ;
    private int PICTURE_SIZE_MAX_HEIGHT;
    /**
     * Bytes per preview frame, width * height * bitsPerPixel / 8; for example 1280x720 in NV21 (12
     * bits) gives 1,382,400.
     */
    private int mBufferSize;

    /**
     * Set only after openCamera finishes without an exception and cleared first in closeCamera;
     * onPreviewFrame and the preview controls do nothing while it is false.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);

    //暂停编码后，需要处理回调数据，yuv数据一直回调
    private AtomicBoolean mPauseCapture = new AtomicBoolean(false);

    /**
     * Time interval in milliseconds between successive auto-focus calls.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
    /**
     * Focus modes that can call {@link Camera#autoFocus(Camera.AutoFocusCallback)}.
     */
    private static final Collection<String> FOCUS_MODES_CALLING_AF;

    static {
        // Only these two modes need explicit autoFocus calls; continuous modes focus by
        // themselves.
        FOCUS_MODES_CALLING_AF = new ArrayList<>(2);
        FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_MACRO);
    }

    /**
     * focusing is true while an autoFocus request is outstanding; stopped halts the retry loop;
     * useAutoFocus is recomputed from the focus mode on each open.
     */
    private boolean focusing;
    private boolean useAutoFocus;
    private boolean stopped;
    /**
     * Message code for the delayed focus request handled by the constructor's Handler callback.
     */
    private int MESSAGE_FOCUS = 1;
    private Handler handler;
    /**
     * Runs when an autoFocus request finishes, posting to the handler's thread to clear the busy
     * flag and schedule the next attempt two seconds later, which keeps the loop going.
     */
    private Camera.AutoFocusCallback autoFocusCallback = (success, camera) -> handler.post(new Runnable() {
        @Override
        public void run() {
            focusing = false;
            autoFocusAgainLater();
        }
    });

    /**
     * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
     * first calls getInstance, and that thread must have one; ContextHolder must already hold a
     * context for the screen size.
     */
    private PilotScreenCapture() {
        Handler.Callback focusCallback = message -> {
            if (message.what == MESSAGE_FOCUS) {
                focus();
                return true;
            }
            return false;
        };
        handler = new Handler(focusCallback);
        useAutoFocus = true;
        mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
        PICTURE_SIZE_MAX_WIDTH = DisplayUtils.getScreenWidth(ContextHolder.getContext());
        PICTURE_SIZE_MAX_HEIGHT = DisplayUtils.getScreenHeight(ContextHolder.getContext());
    }

    /**
     * Lazily creates the shared instance; the lock is taken only while instance is still null.
     */
    public static PilotScreenCapture getInstance() {
        if (instance == null) {
            synchronized (PilotScreenCapture.class) {
                if (instance == null) {
                    instance = new PilotScreenCapture();
                }
            }
        }
        return instance;
    }


    /**
     * Marks the remote side ready and tries to open; the camera opens only if
     * setLocalPluginPrepareSuccess(true) was called earlier.
     */
    public void startCapture() {
        LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] start capture");
        isRemotePluginPrepareSuccess = true ;
        openCamera();
    }

    /**
     * Opens the back camera at 20 fps; when either flag is false nothing happens, so a later call
     * is needed once the other side is ready.
     */
    public void openCamera(){
        if (isLocalPluginPrepareSuccess && isRemotePluginPrepareSuccess) {
            openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 20);
        }
    }


    /**
     * Only records the flag and never opens the camera; startCapture or openCamera() must follow.
     */
    public void setLocalPluginPrepareSuccess(boolean prepareSuccess) {
        this.isLocalPluginPrepareSuccess = prepareSuccess ;
    }

    /**
     * Does nothing when the camera never finished opening, because mIsRunning is still false in
     * that case.
     */
    public void stopCapture() {
        LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] stop capture");
        if (mIsRunning.get()) {
            closeCamera();
        }
    }

    /**
     * Returns an empty array rather than null before any codec exists.
     */
    public byte[] getTopFrame() {
        if (mCodecUtil != null) {
            return mCodecUtil.getTopFrame();
        }
        return new byte[0];
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.mSurfaceHolder = surfaceHolder;
    }

    private SurfaceTexture mSurfaceTexture ;

    private TextureSurfaceView cameraSurfaceView ;

    public void setCameraSurfaceView(TextureSurfaceView cameraSurfaceView) {
        this.cameraSurfaceView = cameraSurfaceView;
    }

    /**
     * resumeCapture runs first so the callback buffer is queued again before the preview restarts;
     * the preview is also rebound to the view's SurfaceTexture when a view is set.
     */
    public void startPreview(){
        LogUtil.i("SunloginRemoteHelp", "mSurfaceTexture>>> startPreview "+mIsRunning.get());
        resumeCapture();
        if (mCamera != null && mIsRunning.get()) {
            if (cameraSurfaceView  != null) {
                try {
                    mCamera.setPreviewTexture(cameraSurfaceView.getSurfaceTexture());
                    cameraSurfaceView.setCamera(mCamera);
                    cameraSurfaceView.isPreviewing = true ;
                } catch (IOException e) {
                    cameraSurfaceView.isPreviewing = false ;
                    e.printStackTrace();
                }
            }
            // stopPreview stopped the camera's preview; frames come again only once it restarts.
            mCamera.startPreview();
        }
    }

    /**
     * Pauses before stopping, so the frame in flight does not queue its buffer again.
     */
    public void stopPreview(){
        LogUtil.i("SunloginRemoteHelp", "mSurfaceTexture>>> stopPreview "+mIsRunning.get());
        pauseCapture();
        if (mCamera != null && mIsRunning.get()) {
            mCamera.stopPreview();
            if (cameraSurfaceView  != null) {
                cameraSurfaceView.isPreviewing = false ;
            }
        }
    }

    /**
     * 采集视频数据
     * 重启预览失败直接释放关闭相机
     * 确保App没有相机占用的问题
     */
    public void openCamera(int cameraId, int maxFrameRate) {
        // Any exception in the steps below is caught at the end and calls closeCamera, so a
        // half-configured camera is released instead of staying held.
        LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] open camera, id: " + cameraId + ",, fps: " + maxFrameRate);
        mCameraID = cameraId;
        try {
            mCamera = Camera.open(cameraId);
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] mSurfaceTexture CREATEsur pre" +mSurfaceHolder);
            if (cameraSurfaceView != null) {
                mSurfaceTexture = cameraSurfaceView.getSurfaceTexture();
            }
            // Without a view texture, an offscreen SurfaceTexture gives the preview a target, so
            // frames still arrive with no visible view.
            if (mSurfaceTexture == null){
                mSurfaceTexture = new SurfaceTexture(10);
            }
            mCamera.setPreviewTexture(mSurfaceTexture);
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] setPreviewTexture, camera id:" + mCameraID);
            mCameraParams = mCamera.getParameters();
            //获取最优的预览尺寸
            setPreviewSize(mCameraParams);
            // Format choice: NV21 when the codec supports YUV420SP and the camera lists NV21;
            // otherwise YV12 when the codec supports YUV420 and the camera lists YV12; otherwise
            // the camera's default stays.
            int previewFormat = mCameraParams.getPreviewFormat();
            int newFormat = previewFormat;
            List<Integer> supportPreviewList = mCamera.getParameters().getSupportedPreviewFormats();
            checkPreviewFormats(supportPreviewList);
            if (CodecCapabilityUtils.getInstance().isSupportYuv420sp() && mSupportNV21) {
                newFormat = ImageFormat.NV21;
            } else if (CodecCapabilityUtils.getInstance().isSupportYuv420() && mSupportYV12) {
                newFormat = ImageFormat.YV12;
            }
            if (newFormat != previewFormat) {
                mCameraParams.setPreviewFormat(newFormat);
            }
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] setPreviewFormat, newFormat=" + newFormat);
            mCameraParams.setPreviewFrameRate(maxFrameRate);
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] setPreviewFrameRate  " + maxFrameRate);
            List<String> focusModes = mCameraParams.getSupportedFocusModes();
            LogUtil.i("SunloginRemoteHelp", "[CameraCapture] getSupportedFocusModes  " + focusModes.toString());

            // On the back camera this selects continuous-picture, which is not in
            // FOCUS_MODES_CALLING_AF, so startAutoFocus later sets useAutoFocus to false and the
            // manual focus loop stays idle.
            if (mCameraID == Camera.CameraInfo.CAMERA_FACING_BACK && focusModes.contains("continuous-picture")) {
                mCameraParams.setFocusMode("continuous-picture");
                LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] CAMERA_FACING_BACK  continuous-picture");
            }
            // All parameter changes take effect here in one call; a rejected combination throws
            // and goes to the catch.
            mCamera.setParameters(mCameraParams);
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] setParameters");
            mOrientation = CameraUtils.getCameraDisplayOrientation(ContextHolder.getContext(), mCameraID);
            mCamera.setDisplayOrientation(mOrientation);
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] orientation=" + mOrientation);
            // The size is read back from the camera rather than taken from setPreviewSize, so
            // later sizes match what the camera actually uses.
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            mPreviewSize = new Size(previewSize.width, previewSize.height);
            mRealSize = CameraUtils.getRealSize(mPreviewSize, mOrientation);
            // Cleared so the first frame after this open recomputes the conversion sizes from the
            // new preview size.
            srcSize = dstSize = null;
            //存储图片尺寸
            AppStoreConfig.setPictureSize(mPreviewSize, ContextHolder.getContext());
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] preview size=" + mPreviewSize.toString() + ", real size" + mRealSize.toString());
            RemoteClientJNI.getInstance().setImageSize(mRealSize.getWidth(), mRealSize.getHeight());

            // Configures the native converter with source and rotated sizes; it is released again
            // in closeCamera.
            YUVUtils.getInstance().init(mPreviewSize.getWidth(), mPreviewSize.getHeight(), mRealSize.getWidth(), mRealSize.getHeight());


            // Buffer size follows the format actually set; for NV21 or YV12 this is 12 bits per
            // pixel, i.e. one and a half bytes.
            int bitsPerPixel = ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat());
            mBufferSize = (mPreviewSize.getWidth() * mPreviewSize.getHeight() * bitsPerPixel) / 8;
            mBuffer = new byte[mBufferSize];
            mYUVData = new byte[mBufferSize];

            // With setPreviewCallbackWithBuffer the camera delivers frames only into queued
            // buffers, so this one buffer must be queued again after each frame or delivery stops.
            mCamera.addCallbackBuffer(getBuffer());
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.setErrorCallback(this);

            if (mCodecUtil != null) {
                mCodecUtil = null;
            }
            // The codec is sized to the rotated dimensions because frames are rotated before
            // encoding.
            mCodecUtil = CodecFactory.createCodec(mRealSize.getWidth(), mRealSize.getHeight(), maxFrameRate);
            mCodecUtil.setTimeStamp(System.currentTimeMillis());

            mCamera.startPreview();
            if (cameraSurfaceView != null) {
                cameraSurfaceView.setCamera(mCamera);
                cameraSurfaceView.isPreviewing = true;
            }
            startAutoFocus();
            // Set last, so a failure anywhere above leaves the capture marked as not running.
            mIsRunning.set(true);
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] startPreview"+mIsRunning.get());
        } catch (Exception e) {
            LogUtil.e("SunloginRemoteHelp", "[pilot][screencapture] open camera fail, exception: " + e.getMessage() + ", info: " + e.toString());
            e.printStackTrace();
            closeCamera();
        }
        LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] open camera end");
    }

    /**
     * Frames still go to the codec, with the pause flag set, but onPreviewFrame stops queuing the
     * buffer again, so delivery ends after the current frame.
     */
    public void pauseCapture(){
        LogUtil.e("SunloginRemoteHelp", "[pilot][screencapture] pauseCapture");
        mPauseCapture.set(true);
    }

    /**
     * Queuing the buffer restarts frame delivery; this happens only when the camera is open and
     * running.
     */
    public void resumeCapture(){
        LogUtil.e("SunloginRemoteHelp", "[pilot][screencapture] resumeCapture");
        mPauseCapture.set(false);
        if ( mCamera != null && mIsRunning.get() ) {
            mCamera.addCallbackBuffer(getBuffer());
        }
    }
    /**
     * 设置是否处于涂鸦模式
     *
     * @param isStart 是否开启
     */
    public void setTakingPhoto(boolean isStart) {
        isTakingPhoto = isStart;
    }

    public boolean isTakingPhoto(){
        return isTakingPhoto ;
    }
    /**
     * Any camera error closes the camera, and capture stays stopped until openCamera runs again.
     */
    @Override
    public void onError(int error, Camera camera) {
        LogUtil.e("SunloginRemoteHelp", "[pilot][screencapture] camera error code:" + error);
        closeCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Frames arriving before setup finishes or after closing are ignored.
        if (!mIsRunning.get() || mCodecUtil == null || data == null) {
            return;
        }
        // Computed on the first frame after each open.
        if (srcSize == null) {
            srcSize = new Size(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        }
        if (dstSize == null) {
            dstSize = CameraUtils.getRealSize(srcSize, mOrientation);
        }
        // The format is read from the stored parameters, which match what setParameters applied.
        int format = mCameraParams.getPreviewFormat();
        // On tablets the frame is only converted from NV21 to NV12 in place, with no rotation and
        // whatever the preview format, so its layout stays at the preview size.
        if (DeviceInfoUtils.isTablet(ContextHolder.getContext())){
            NV21ToNV12(data,mYUVData,mPreviewSize.getWidth(), mPreviewSize.getHeight());
        } else if (CodecCapabilityUtils.getInstance().isSupportYuv420sp()) {
            if (format == ImageFormat.NV21) {
                YUVUtils.getInstance().NV21ToYUV420SP(data, mPreviewSize.getWidth(),
                        mPreviewSize.getHeight(), mYUVData, dstSize.getWidth(),
                        dstSize.getHeight(), 0, mOrientation,
                        mOrientation == 270);
            } else if (format == ImageFormat.YV12) {
                YUVUtils.getInstance().YV12ToYUV420SP(data, mPreviewSize.getWidth(),
                        mPreviewSize.getHeight(), mYUVData, dstSize.getWidth(),
                        dstSize.getHeight(), 0, mOrientation,
                        mOrientation == 270);
            }
        } else {
            if (format == ImageFormat.NV21) {
                YUVUtils.getInstance().NV21ToI420(data, mPreviewSize.getWidth(),
                        mPreviewSize.getHeight(), mYUVData, dstSize.getWidth(),
                        dstSize.getHeight(), 0, mOrientation,
                        mOrientation == 270);
            } else if (format == ImageFormat.YV12) {
                YUVUtils.getInstance().YV12ToI420(data, mPreviewSize.getWidth(),
                        mPreviewSize.getHeight(), mYUVData, dstSize.getWidth(),
                        dstSize.getHeight(), 0, mOrientation,
                        mOrientation == 270);
            }
        }
        if (mCodecUtil != null){
            // The pause flag goes with every frame, so the codec sees paused frames too.
            mCodecUtil.encodeData(mYUVData, true, dstSize.getWidth(),
                    dstSize.getHeight(), mPauseCapture.get());
        }


        // jpeg格式转换bitmap
        if (mPauseCapture.get() && isTakingPhoto) {
            getPreviewPicture(data);
        }
        // While paused the buffer is held back, which stops further frames until resumeCapture
        // queues it.
        if (!mPauseCapture.get()) {
            camera.addCallbackBuffer(getBuffer());
        }
    }

    /**
     * The Bitmap is produced asynchronously by the next frame, and only if setTakingPhoto(true)
     * was called; with no camera the callback receives null at once.
     */
    public void getCurrentBitmap(ITakePicture picture) {
        if (mCamera != null) {
            takePicture = picture;
            pauseCapture() ;
        } else {
            if (picture != null) {
                picture.takePicture(null);
            }
        }
    }


    public boolean isRunning() {
        return mIsRunning.get();
    }

    /**
     * 获取预览的宽高
     *
     * @return 旋转后的预览尺寸
     */
    public Size getRealSize() {
        // Before any camera has opened, the size is estimated from stored or screen values.
        if (mRealSize == null) {
            return getPrepareSize();
        }
        return mRealSize;
    }

    /**
     * 获取默认的预览尺寸
     *
     * @return 尺寸
     */
    public Size getPrepareSize() {
        // Uses the size stored by the last open; failing that, screen width and height, swapped
        // for 90 or 270 degrees: a 1080x2340 screen at 90 gives 2340x1080 before
        // CameraUtils.getRealSize is applied.
        Size pictureSize = AppStoreConfig.getPictureSize(ContextHolder.getContext());
        int orientation = CameraUtils.getCameraDisplayOrientation(ContextHolder.getContext(), Camera.CameraInfo.CAMERA_FACING_BACK);
        if (pictureSize == null) {
            if (orientation == 90 || orientation == 270) {
                pictureSize = new Size(PICTURE_SIZE_MAX_HEIGHT, PICTURE_SIZE_MAX_WIDTH);
            } else {
                pictureSize = new Size(PICTURE_SIZE_MAX_WIDTH, PICTURE_SIZE_MAX_HEIGHT);
            }
        }
        return CameraUtils.getRealSize(pictureSize, orientation);
    }

    /**
     * Allocates lazily and then returns the same array every time; before a size is known the
     * fallback holds screen width * height bytes.
     */
    private byte[] getBuffer() {
        if (mBuffer == null) {
            if (mBufferSize > 0) {
                mBuffer = new byte[mBufferSize];
            } else {
                mBuffer = new byte[PICTURE_SIZE_MAX_WIDTH * PICTURE_SIZE_MAX_HEIGHT];
            }
        }
        return mBuffer;
    }

    /**
     * 开启或关闭 闪光灯
     *
     * @param context Context
     */
    public void flashLightSwitch(Context context, boolean isOpen) {
        // Has no effect when the camera is closed or the device has no flashlight.
        if (isOpen) {
            openFlashlight(context, mCamera);
        } else {
            closeFlashlight(context, mCamera);
        }
    }

    /**
     * 打开闪光灯
     *
     * @param context Context
     * @param camera  Camera
     */
    private void openFlashlight(Context context, Camera camera) {
        //判断是否有闪光灯功能
        if (CameraUtils.hasFlashlight(context)) {
            if (camera != null) {
                CameraUtils.doSetTorch(camera, true);
            }
        }
    }

    /**
     * 关闭闪光灯
     *
     * @param context Context
     * @param camera  Camera
     */
    private void closeFlashlight(Context context, Camera camera) {
        if (CameraUtils.hasFlashlight(context)) {//判断是否有闪光灯功能
            if (camera != null) {
                CameraUtils.doSetTorch(camera, false);
            }
        }
    }

    /**
     * 设置最优化的预览尺寸
     *
     * @param parameters 相机参数
     */
    private void setPreviewSize(Camera.Parameters parameters) {
        // The screen size is put in landscape order before matching, e.g. 1080x2340 becomes
        // 2340x1080, because camera preview sizes are listed in landscape.
        Point point = getDisplaySize(((WindowManager) ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        Point newScreenResolution = new Point();
        newScreenResolution.x = point.x;
        newScreenResolution.y = point.y;
        if (point.x < point.y) {
            newScreenResolution.x = point.y;
            newScreenResolution.y = point.x;
        }

        // The chosen size is logged after setting; it takes effect only when openCamera calls
        // setParameters.
        Point realResolution = CustomCameraSize.findBestPreviewSizeValue(parameters, newScreenResolution);

        parameters.setPreviewSize(realResolution.x, realResolution.y);

        LogUtil.i("SunloginRemoteHelp", "setPreviewSize>>>"+parameters.getPreviewSize().width+"height>>>"+parameters.getPreviewSize().height);

    }

    private Point getDisplaySize(Display display) {
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public void closeCamera() {
        // Also closes a camera whose setup failed before the running flag was set.
        if (mCamera != null) {
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] close camera");
            // Cleared first so frames still arriving are dropped while teardown runs.
            mIsRunning.set(false);
            mCamera.setErrorCallback(null);
            mCamera.setPreviewCallback(null);
            // Stops the focus loop while mCamera is still set, because stop() calls
            // cancelAutoFocus on it.
            stop();
            if (cameraSurfaceView  != null) {
                cameraSurfaceView.isPreviewing = false;
            }
            mCamera.setPreviewCallbackWithBuffer(null);
            // stopPreview and release may throw on a failing camera; the finally block still drops
            // the reference so a later open starts from null.
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCamera = null;
            }
            // Codec and converter are released even when closing follows a failed open.
            if (mCodecUtil != null) {
                mCodecUtil.release();
            }
            YUVUtils.getInstance().release();
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] close camera ok");
        }

    }

    /**
     * Sets the support flags from the camera's format list; the Integer elements are unboxed for
     * the comparison.
     */
    private void checkPreviewFormats(List<Integer> list) {
        for (Integer f : list) {
            LogUtil.i("SunloginRemoteHelp", "[pilot][screencapture] camera supported format=" + f);
            if (f == ImageFormat.NV21) {
                mSupportNV21 = true;
            }
            if (f == ImageFormat.YV12) {
                mSupportYV12 = true;
            }
        }
    }

    /**
     * Stopping the preview also pauses capture, so no further frame reaches this path until
     * startPreview.
     */
    private void getPreviewPicture(byte[] data) {
        if (data != null ) {
            stopPreview();
        }
        Size localSize = new Size(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        try {
            // The whole frame is compressed to JPEG at quality 100, decoded, and rotated by
            // mOrientation; YuvImage accepts NV21 but not YV12, so a YV12 frame ends in the catch
            // and the callback receives null.
            YuvImage image = new YuvImage(data,
                    mCameraParams.getPreviewFormat(), localSize.getWidth(), localSize.getHeight(),
                    null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, localSize.getWidth(), localSize.getHeight()), 100, stream);

            Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());

            //修改图片旋转角度问题
            bmp = ImageUtils.rotateImage(mOrientation,bmp);
            if ( takePicture != null ) {
                takePicture.takePicture(bmp);
            }
        } catch (Exception e) {
            LogUtil.i("SunloginRemoteHelp", "come in doodle failed>>> 开启绘画模式失败 >>>>>"+e.getMessage());
            if (takePicture != null){
                takePicture.takePicture(null);
            }
        }
    }




    /**
     * Starts the auto-focus process.
     */
    private void startAutoFocus() {
        // Manual focus is used only when the current mode is auto or macro; the flags are reset so
        // a previous stop() does not block the new loop.
        String currentFocusMode = mCamera.getParameters().getFocusMode();
        useAutoFocus = FOCUS_MODES_CALLING_AF.contains(currentFocusMode);
        LogUtil.i("SunloginRemoteHelp", "Current focus mode '" + currentFocusMode + "'; use auto focus? " + useAutoFocus);
        stopped = false;
        focusing = false;
        focus();
    }

    private void focus() {
        // Skips the call when manual focus is unused, the loop is stopped, or a request is already
        // pending; focusing is set only after autoFocus accepts the request.
        if (useAutoFocus && !stopped && !focusing) {
            try {
                mCamera.autoFocus(autoFocusCallback);
                focusing = true;
            } catch (RuntimeException re) {
                // Try again in a bit
                autoFocusAgainLater();
            }
        }
    }

    /**
     * Stops the loop and removes any queued focus message; the autoFocusCallback can still arrive
     * afterwards, but autoFocusAgainLater then schedules nothing because stopped is true.
     */
    public void stop() {
        stopped = true;
        focusing = false;
        handler.removeMessages(MESSAGE_FOCUS);
        if (useAutoFocus) {
            try {
                mCamera.cancelAutoFocus();
            } catch (RuntimeException re) {
                // Continue
            }
        }
    }

    private synchronized void autoFocusAgainLater() {
        // At most one focus message is pending at a time, and each runs AUTO_FOCUS_INTERVAL_MS
        // (2000 ms) later.
        if (!stopped && !handler.hasMessages(MESSAGE_FOCUS)) {
            Message message = handler.obtainMessage(MESSAGE_FOCUS);
            handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
        }
    }


    /**
     * Copies the Y plane and swaps each VU byte pair into UV order. For a 4x2 frame, frameSize is
     * 8 and i takes 0 and 2, swapping bytes 8-9 and 10-11; both arrays need width * height * 3 / 2
     * bytes.
     */
    private void NV21ToNV12(byte[] nv21,byte[] nv12,int width,int height){
        if(nv21 == null || nv12 == null)
            return;
        int frameSize = width*height;
        System.arraycopy(nv21, 0, nv12, 0, frameSize);
        // 交换每对 VU 为 UV
        for(int i = 0; i < frameSize/2; i+=2){
            int index = i+frameSize;
            nv12[index] = nv21[index+1];
            nv12[index+1] = nv21[index];
        }
    }


    /**
     * Always returns 0; no dropped frames are counted.
     */
    public long getDiscardFrames() {
        return 0;
    }


    /**
     * Always returns 0; no frames are counted.
     */
    public long getTotalFrames() {
        return 0;
    }
}
