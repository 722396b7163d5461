/*
 * Bitmap helpers for rotating, down-sampled decoding, saving as JPEG, registering images and
 * videos with MediaStore, and turning a Drawable into a Bitmap. The public saveBitmap runs on a
 * background thread: it creates the target folder and a .nomedia marker, then calls the private
 * saveBitmap, which writes the JPEG, optionally registers it through addImage and reports the
 * absolute path to the listener. decodeSampledBitmapFromByte uses calculateInSampleSize, which
 * rounds the result of computeInitialSampleSize. The only state is a set of constant fields.
 */
package com.brivatia.sunlogin.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;

import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.interfaces.IDoodleSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {
    private final static String TAG = ImageUtils.class.getSimpleName();
    /**
     * Pixel format for the bitmaps drawn in getBitmapFromDrawable; ARGB_8888 keeps an alpha
     * channel at four bytes per pixel.
     */
    private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Built once when the class loads: the external storage root, then DCIM, then Camera. It ends
     * with a separator so a file name can be appended directly.
     */
    public static final String LOCAL_CAMERA_PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    /**
     * 把原图按角度旋转
     *
     * @param b
     * @param degrees
     * @param recycle
     * @return
     */
    public static Bitmap rotate(Bitmap b, int degrees, boolean recycle) {
        // The rotation pivots on the bitmap centre, and createBitmap with a matrix sizes the
        // result to the rotated bounds, so 90 degrees turns a 100x50 bitmap into 50x100. On
        // OutOfMemoryError the method returns null and the source stays unrecycled, because
        // recycle runs only after createBitmap succeeds.
        Matrix m = new Matrix();
        m.setRotate(degrees, (float) b.getWidth() / 2,
                (float) b.getHeight() / 2);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), m, true);
            if (recycle) {
                b.recycle();
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();

        }
        return rotated;
    }

    /**
     * 根据给定的坐标和旋转角度计算出旋转后的坐标
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param degrees
     * @return
     */
    public static Point rotationPoint(int x, int y, int width, int height, double degrees) {
        // Standard 2D rotation about the integer centre (width/2, height/2), truncated to int.
        // Example: width=height=20, point (20,10), 90 degrees. The offsets (10,0) give x = 10*cos
        // - 0*sin + 10 = 10 and y = 0*cos + 10*sin + 10 = 20, so the result is (10,20), a
        // clockwise turn when y points down.
        double radian = Math.toRadians(degrees);
        Point centerPoint = new Point(width / 2, height / 2);
        int rotatedX = (int) (((x - centerPoint.x) * Math.cos(radian) - (y - centerPoint.y) * Math.sin(radian)) + centerPoint.x);
        int rotatedY = (int) (((y - centerPoint.y) * Math.cos(radian) + (x - centerPoint.x) * Math.sin(radian)) + centerPoint.y);
        return new Point(rotatedX, rotatedY);
    }

    public static Bitmap decodeSampledBitmapFromByte(byte[] data) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, so the sample size can be chosen
        // before pixels are decoded. data must be non-null because its length is read here.
        options.inJustDecodeBounds = true;
        options.inMutable = true;
        Bitmap inBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inBitmap = inBitmap;
        // Calculate inSampleSize
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, DisplayUtils.getScreenWidth(ContextHolder.getContext()),
                DisplayUtils.getScreenHeight(ContextHolder.getContext()));
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The second pass decodes against the screen size read through ContextHolder. For example,
        // a 4000x3000 image on a 1080x1920 screen gets a sample size of 3.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 图片旋转
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotateImage(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // postRotate pivots on the origin, but createBitmap moves the result into the rotated
        // bounds, so nothing is clipped. Unlike rotate, this method neither recycles the source
        // nor catches OutOfMemoryError.
        matrix.postRotate(angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 计算SampleSize
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Results above 4 become 2*ceil(n/4): 5 and 8 give 4, 9 gives 6 and 16 gives 8. Values
        // from 1 to 4 pass through unchanged.
        int initialSize = computeInitialSampleSize(options, reqWidth, reqHeight);

        if (initialSize > 4) {
            initialSize = (initialSize + 3) / 4 * 2;
        }

        return initialSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        double h = options.outHeight;
        double w = options.outWidth;
        long lower_bound = (long) (reqWidth * reqHeight);
        int minSideLength = Math.min(reqHeight, reqWidth);

        int initialSize;
        if (lower_bound < 0) {
            initialSize = 1;
        } else {
            // The smallest integer whose square brings the pixel count down to the requested area.
            // A negative requested area gives 1.
            initialSize = (int) Math.ceil(Math.sqrt(w * h / lower_bound));
        }

        int upper_bound;
        if (minSideLength < 0) {
            upper_bound = 128;
        } else {
            // The largest whole factor that keeps the shorter image side at or above the shorter
            // requested side. It is 128 when that requested side is negative.
            upper_bound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }

        // Example: a 4000x3000 image and a 1080x1920 request give initial
        // ceil(sqrt(12,000,000/2,073,600)) = 3 and upper min(3,2) = 2, so this line returns 3. A
        // 2000x2000 image with a 1000x500 request gives initial 3 and upper 4, so the last branch
        // returns 4.
        if (upper_bound < initialSize) {
            return initialSize;
        }
        if (lower_bound < 0 && minSideLength < 0) {
            return 1;
        } else if (minSideLength < 0) {
            return initialSize;
        } else {
            return upper_bound;
        }
    }

    /**
     * 异步保存图片
     *
     * @param screenShot
     * @param path
     * @param fileName
     * @param context
     * @param showNotification
     */
    public static void saveBitmap(final Bitmap screenShot, final String path,
                                  final String fileName, final Context context, boolean showNotification, IDoodleSaveListener listener) {
        // The thread is started and not kept, so callers learn of success only through the
        // listener. The listener runs on this worker thread and is not called on failure.
        new Thread(() -> {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            File file = new File(path, fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            createNoMediaFile(path);
            saveBitmap(screenShot, file, context, showNotification, listener);
        }).start();
    }

    /**
     * 如果不存在,则创建一个.nomedia文件,使该目录不被媒体库扫描
     *
     * @param dir
     */
    public static void createNoMediaFile(String dir) {
        File noMediaFile = new File(dir + File.separator + ".nomedia");
        // An existing marker is left as is; a failed creation is only logged, and the save goes
        // on.
        if (!noMediaFile.exists()) {
            try {
                boolean result = noMediaFile.createNewFile();
                LogUtil.i(TAG, "createResult>>>" + result);
            } catch (IOException e) {
                LogUtil.i(TAG, "createFail>>>");
            }
        }
    }

    private static void saveBitmap(Bitmap bitmap, File file, Context context, boolean showNotification, IDoodleSaveListener listener) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG, as the .jpg name and the MIME type that addImage registers say.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The stream is closed before addImage so the file is complete when its length is
            // read. The finally block closes it again.
            fos.close();
            if (showNotification) {
                addImage(context, file.getAbsolutePath());
            }
            // Reached only if every earlier step succeeded. Any exception, including one thrown by
            // addImage, is only logged.
            listener.onComplete(file.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.i(TAG, "saveBitmap fail" + e.getMessage());
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fos);
        }
    }

    public static void addImage(Context context, String path) {
        File image = new File(path);
        String name = image.getName();
        // The name must contain a dot. For shot.jpg, pos is 4, title is shot and displayName
        // rebuilds shot.jpg; with no dot, pos is -1 and substring throws.
        int pos = name.lastIndexOf(".");
        String title = name.substring(0, pos);
        String displayName = title + name.substring(pos, name.length());
        // The date is the current time and there is no location. new int[1] supplies an
        // orientation of 0.
        addImage(context, title, System.currentTimeMillis(), null, image.getParent(), displayName, new int[1]);
    }

    private static void addImage(Context context, String title,
                                 long date, Location location, String directory, String filename,
                                 int[] degree) {
        File file = new File(directory, filename);

        long fileLength = file.length();

        // Insert into MediaStore.
        ContentValues values = new ContentValues(9);
        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, filename);
        values.put(ImageColumns.DATE_TAKEN, date);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.ORIENTATION, degree[0]);
        values.put(ImageColumns.DATA, file.getAbsolutePath());
        values.put(ImageColumns.SIZE, fileLength);

        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }
        ContentResolver resolver = context.getContentResolver();
        // The row goes into the external images collection. Its uri, the file path and the
        // resolver are passed to FileOperationUtils.copyFile. Its callback asks the media scanner
        // to index the file only when a non-null path is reported and BuildConfig.hasQ() is false.
        Uri uri = resolver.insert(STORAGE_URI, values);

        FileOperationUtils.copyFile(file.getAbsolutePath(), uri, resolver, (fullPath) -> {
            if (fullPath != null) {
                if (!BuildConfig.hasQ()) {
                    Uri imageUri = FileOperationUtils.getFileUri(new File(fullPath), context);
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(imageUri);
                    context.sendBroadcast(mediaScanIntent);
                }
            }
        });
    }

    public static void addVideo(Context context, String title, long date, Location location,
                                String folderPath, String fileName) {
        String videoPath = folderPath + "/" + fileName;
        try {
            File videoFolder = new File(folderPath);
            if (!videoFolder.exists()) {
                videoFolder.mkdirs();
            }
            new File(folderPath, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The video's current size on disk, which File.length gives as 0 when the file is absent.
        long fileLength = new File(folderPath, fileName).length();
        ContentValues values = new ContentValues(9);
        values.put(VideoColumns.TITLE, title);
        values.put(VideoColumns.DISPLAY_NAME, fileName);
        values.put(VideoColumns.DATE_TAKEN, date);
        values.put(VideoColumns.MIME_TYPE, "video/3gpp");
        values.put(VideoColumns.DATA, videoPath);
        values.put(VideoColumns.SIZE, fileLength);

        if (location != null) {
            values.put(VideoColumns.LATITUDE, location.getLatitude());
            values.put(VideoColumns.LONGITUDE, location.getLongitude());
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Only when BuildConfig.hasQ() is true is the file passed to FileOperationUtils.copyFile
        // with the new row's uri, and no callback is given. Otherwise only the inserted row
        // remains.
        if (BuildConfig.hasQ()) {
            FileOperationUtils.copyFile(videoPath, uri, resolver, null);
        }
    }

    /**
     * 从drawable获取bitmap, 非BitmapDrawable时绘制生成一个新的bitmap
     *
     * @param drawable 当前的drawable
     * @return bitmap
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // ColorDrawable reports no intrinsic size, so it is drawn into a 2x2 bitmap filled
                // with its colour.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // Other drawables need a positive intrinsic size; if not, createBitmap throws, and
                // the catch below returns null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
