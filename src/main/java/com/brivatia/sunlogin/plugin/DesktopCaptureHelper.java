/*
 * Declares the operations a desktop capture backend must provide: reset with a codec parameter,
 * start and stop returning int results, raw frame and parameter byte arrays, total and dropped
 * frame counters, screen enumeration and selection, reboot, shutdown and rotate commands, a
 * synchronous media projection request and a rotation query. Callers reach every implementation
 * only through these abstract methods.
 */
package com.brivatia.sunlogin.plugin;

import com.brivatia.sunlogin.entity.CodecParameter;
import com.brivatia.sunlogin.interfaces.PermissionCancelListener;

public abstract class DesktopCaptureHelper {

    public abstract void resetCapture(CodecParameter param);

    public abstract void setOnRequestPermissionCancelListener(PermissionCancelListener permissionCancelListener);

    public abstract int startCapture();

    public abstract int stopCapture();

    /**
     * 获取总帧数
     */
    public abstract long getTotalFrames();

    /**
     * 获取丢帧数
     */
    public abstract long getDiscardFrames();

    /**
     * 获取图像帧数据
     *
     * @return 当前帧数据
     */
    public abstract byte[] getFrame();

    /**
     * 获取显示参数
     */
    public abstract byte[] getDisplayParams();

    /**
     * 获取编码参数
     *
     * @return 编码参数 byte[]
     */
    public abstract byte[] getParams();

    public abstract int enumScreen();

    public abstract int selectScreen(int which);

    public abstract int rebootCommand();

    public abstract int shutdownCommand();

    public abstract Boolean syncRequestMediaProjection();

    public abstract int rotateCommand();

    public abstract boolean isRotated();
}
