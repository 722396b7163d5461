/*
 * Wraps a native library of YUV and bitmap conversion routines behind one lazily created shared
 * instance. The library is loaded once when the class initializes, and a load failure is only
 * printed, not rethrown. Constructing the instance calls nativeCreateJNIObj, and finalization
 * calls nativeDestroyJNIObj, so the native object lives as long as the Java instance.
 */
package com.brivatia.sunlogin.jni;

public class YUVUtils {
    static {
        try {
            System.loadLibrary("yuv_utils");
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    private native void nativeCreateJNIObj();

    private native void nativeDestroyJNIObj();

    public native void init(int w, int h, int stride_w, int stride_h);

    public native void release();

    public native int BitmapToNV12(Object objBmp, byte[] nv12, int w, int h, int re_w, int re_h);

    public native int MergeNV12WithOverlay(byte[] src, byte[] overlay, int w, int h);

    public native int YV12ToYUV420SP(byte[] yuv420sp, int w, int h, byte[] yuv420p,
                                     int ww, int wh, int offset_w, int offset_h, boolean bClearRect);

    public native int NV21ToYUV420SP(byte[] yuv420sp, int w, int h, byte[] yuv420p,
                                     int ww, int wh, int offset_w, int offset_h, boolean bClearRect);

    public native int NV21ToNV12(byte[] yuv420sp, int w, int h, byte[] yuv420p,
                                 int ww, int wh, int offset_w, int offset_h, boolean bClearRect);

    public native int YV12ToI420(byte[] yuv420sp, int w, int h, byte[] yuv420p,
                                 int ww, int wh, int offset_w, int offset_h, boolean bClearRect);

    public native int NV21ToI420(byte[] yuv420sp, int w, int h, byte[] yuv420p,
                                 int ww, int wh, int offset_w, int offset_h, boolean bClearRect);

    private long mJniObject;

    private static volatile YUVUtils mYuvUtils;

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see a fully
     * constructed instance, and the second check inside the lock stops two racing threads from
     * each creating one.
     */
    public static YUVUtils getInstance( ){
        if (mYuvUtils == null) {
            synchronized (YUVUtils.class){
                if (mYuvUtils == null){
                    mYuvUtils = new YUVUtils();
                }
            }
        }
        return  mYuvUtils;
    }

    private YUVUtils() {
        nativeCreateJNIObj();
    }

    /**
     * Native teardown runs only when the collector finalizes this object; because the singleton
     * stays referenced from a static field, that does not happen while the class remains loaded.
     */
    protected void finalize() {
        try {
            super.finalize();
            nativeDestroyJNIObj();
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }
}
