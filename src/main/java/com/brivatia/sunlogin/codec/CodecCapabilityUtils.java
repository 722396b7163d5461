/*
 * Reads, once per process, which YUV 4:2:0 colour formats the H.264 encoder offers and whether it
 * can encode at constant bitrate, so callers can choose how to feed frames to it. The constructor
 * asks AvcUtil for the encoder's colour formats and sorts them into a semi-planar slot and a
 * planar slot. The CBR answer is read last. getInstance builds the single instance the first time
 * it is asked for, and the getters then only read the stored answers.
 */
package com.brivatia.sunlogin.codec;

import android.media.MediaCodecInfo;

import com.brivatia.sunlogin.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the device's first H.264 encoder accepts, read once through AvcUtil. With no encoder every
 * answer is "not supported".
 */
public class CodecCapabilityUtils {

    private static final String TAG = "SunloginRemoteHelp";
    private static final String MIME_AVC = "video/avc";

    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked first check also sees
     * its fields fully set.
     */
    private static volatile CodecCapabilityUtils instance;

    /**
     * -1 means no matching format was listed; otherwise it holds the MediaCodecInfo constant to
     * configure the encoder with.
     */
    private int mColorFormatYuv420sp = -1;
    private int mColorFormatYuv420 = -1;
    private final boolean mSupportBitrateCbr;

    private CodecCapabilityUtils() {
        List<Integer> colorFormats = new ArrayList<>();
        try {
            // An exception from either AvcUtil call lands in the catch and leaves the list empty,
            // so both format slots stay -1.
            colorFormats = AvcUtil.selectColorFormat(AvcUtil.selectCodecInfo(MIME_AVC), MIME_AVC);
        } catch (Exception e) {
            LogUtil.i(TAG, "[codec] no avc encoder: " + e.getMessage());
        }
        // The encoder's own order decides which of two semi-planar (or planar) formats is used.
        for (int colorFormat : colorFormats) {
            // Once a slot is filled, later matches skip it: formats listed as [PackedSemiPlanar,
            // SemiPlanar, Planar] give sp = PackedSemiPlanar and planar = Planar.
            if (mColorFormatYuv420sp == -1
                    && (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar)) {
                mColorFormatYuv420sp = colorFormat;
            } else if (mColorFormatYuv420 == -1
                    && (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar)) {
                mColorFormatYuv420 = colorFormat;
            }
        }
        // This check sits outside the try, so it still runs when the format lookup above failed.
        mSupportBitrateCbr = AvcUtil.isSupportAvcBitrateMode(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
    }

    public static CodecCapabilityUtils getInstance() {
        if (instance == null) {
            synchronized (CodecCapabilityUtils.class) {
                // The second check under the lock lets only one of two racing threads build the
                // instance.
                if (instance == null) {
                    instance = new CodecCapabilityUtils();
                }
            }
        }
        return instance;
    }

    public boolean isSupportYuv420sp() {
        return mColorFormatYuv420sp != -1;
    }

    public boolean isSupportYuv420() {
        return mColorFormatYuv420 != -1;
    }

    /**
     * This is -1 when isSupportYuv420sp is false, so check that first.
     */
    public int getColorFormatForYuv420sp() {
        return mColorFormatYuv420sp;
    }

    public int getColorFormatForYuv420() {
        return mColorFormatYuv420;
    }

    public boolean isSupportBitrateCbr() {
        return mSupportBitrateCbr;
    }
}
