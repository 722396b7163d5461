/*
 * Adapts a PilotScreenCapture object to the DesktopCaptureHelper contract. Start and stop calls
 * are forwarded to it and turned into 0 or -1 status codes. Frames and frame counters are read
 * straight from it, and screen description bytes are built from its real size. Only one screen is
 * described, at origin 0,0 with rotation 0. The rotation, reboot, shutdown and permission hooks
 * return fixed values without doing any work.
 */
package com.brivatia.sunlogin.plugin;

import android.graphics.Point;
import android.util.Size;

import com.brivatia.sunlogin.entity.CodecParameter;
import com.brivatia.sunlogin.entity.DisplayInfo;
import com.brivatia.sunlogin.entity.MonitorInfo;
import com.brivatia.sunlogin.interfaces.PermissionCancelListener;
import com.brivatia.sunlogin.utils.LogUtil;

/**
 * 桌面采集的封装类（子类实现）。
 */

public class PilotScreenCaptureHelper extends DesktopCaptureHelper {

    private PilotScreenCapture mCapture;

    public PilotScreenCaptureHelper() {
        // The capture object is fetched once, at construction, from
        // PilotScreenCapture.getInstance(); every later call goes to that same reference.
        mCapture = PilotScreenCapture.getInstance();
    }

    @Override
    public int startCapture() {

        LogUtil.i("SunloginRemoteHelp", "[pilot][screenhelper] startCapture");
        // A capture that is already running is stopped before being started again, so a second
        // startCapture restarts it. An exception from any of these calls is printed and reported
        // as -1.
        try {
            if (mCapture.isRunning()) {
                mCapture.stopCapture();
                mCapture.startCapture();
            } else {
                mCapture.startCapture();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int stopCapture() {
        LogUtil.i("SunloginRemoteHelp", "[pilot][screenhelper] stopCapture");
        try {
            mCapture.stopCapture();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    public void resetCapture() {
        if (mCapture.isRunning()) {
            LogUtil.i("SunloginRemoteHelp", "[pilot][screenhelper] resetCapture");
        }
    }

    @Override
    public void resetCapture(CodecParameter parameter) {
        if (mCapture.isRunning()) {
            LogUtil.i("SunloginRemoteHelp", "[pilot][screenhelper] resetCapture");
        }
    }

    @Override
    public int enumScreen() {
        LogUtil.i("SunloginRemoteHelp", "[pilot][screenhelper] enumScreen ......");
        return 1;
    }

    @Override
    public byte[] getDisplayParams() {
        // Only the width and height of the real size are used; the third DisplayInfo argument is
        // fixed at 0.
        Size size = mCapture.getRealSize();
        Point point = new Point(size.getWidth(), size.getHeight());
        return new DisplayInfo(point.x, point.y, 0).getData();
    }


    @Override
    public byte[] getParams() {
        Size size = mCapture.getRealSize();
        Point point = new Point(size.getWidth(), size.getHeight());
        int width = point.x;
        int height = point.y;
        int rotation = 0;
        // Describes a single screen with index 1, name "screen1", origin 0,0, the real width and
        // height, and rotation 0. For a 1080x2400 size the log line reads "width: 1080, height:
        // 2400, rotation: 0, index: 1".
        MonitorInfo monitorInfo = new MonitorInfo(1, "screen1", 0, 0, width, height, rotation);
        LogUtil.i("SunloginRemoteHelp","[pilot][screenhelper] width: " + width + ", height: " + height + ", rotation: " + rotation
        		+ ", index: 1, info size: " + monitorInfo.getDataLength());
        return monitorInfo.getData();
    }

    @Override
    public int selectScreen(int index) {
        LogUtil.i("SunloginRemoteHelp", "[pilot][screenhelper][java] selectScreen ......");
        return 0;
    }


    @Override
    public byte[] getFrame() {
        // An empty frame array is replaced by a one-byte array holding the character '0', so this
        // method never hands back a zero-length array.
        byte[] ret = mCapture.getTopFrame();
        int length = ret.length;
        if (length == 0) {
            ret = new byte[]{'0'};
        }
        return ret;
    }

    @Override
    public long getTotalFrames() {
        return mCapture.getTotalFrames();
    }

    @Override
    public long getDiscardFrames() {
        return mCapture.getDiscardFrames();
    }
    @Override
    public Boolean syncRequestMediaProjection() {
        return true;
    }


    @Override
    public int rotateCommand() {
        return 0;
    }

    @Override
    public boolean isRotated() {
        return false;
    }

    @Override
    public int rebootCommand() {
        return 0;
    }

    @Override
    public int shutdownCommand() {
        return 0;
    }

    @Override
    public void setOnRequestPermissionCancelListener(PermissionCancelListener requestPermissionCancelListener) {
    }
}
