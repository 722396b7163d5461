/*
 * Static H.264 helpers that hold no state beyond constants. One group scans Annex B byte streams:
 * findH264NalPrefix finds 4-byte start codes, and findAvcNalSpsAndPps uses it through
 * findAvcNALUnitType to cut out the SPS and PPS units by their 5-bit NAL type. Another group asks
 * MediaCodecList for the first AVC encoder and for its bitrate modes and YUV420 color formats. The
 * last two methods push parameters into a running MediaCodec to change its bit rate or request a
 * key frame, and they only log failures.
 */
package com.brivatia.sunlogin.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.util.Log;

import com.brivatia.sunlogin.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AvcUtil {

    private static final String TAG = "SunloginRemoteHelp";
    // AVC - NAL type for SPS sequence parameter Set
    public static final int AVC_NAL_TYPE_H264SPS = 7;  //  SPS 序列参数集
    public static final int AVC_NAL_TYPE_H264PPS = 8;  // PPS 图像参数集
    public static final int AVC_NAL_TYPE_H264IDR = 5;  // IDR 帧

    /**
     * Only this 4-byte start code is matched; a 3-byte 00 00 01 prefix is not found by these
     * scans.
     */
    private static final byte[] H264_NAL_PREFIX = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01};

    /**
     * Each byte is printed as lowercase hex without padding, so -1 prints ff but 5 prints 5. Null
     * input logs nothing.
     */
    public static void printByteData(String tag, byte[] data) {
        if (data == null) return;
        Long time = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (byte b : data) {
            sb.append(Integer.toHexString(b & 0xFF) + " ");
        }
        sb.append("]");
        Log.i(TAG, tag + sb.toString());
    }

    /**
     * 查找H264 NAL起始码 00 00 00 01 的位置，未找到返回 -1
     */
    public static int findH264NalPrefix(byte[] avcFrame, int start, int end) {
        // Positions are tried from start while n < end - 4: with end = 10, positions 0 to 5 are
        // tried, and the 4-byte compare never reads index 9 or beyond.
        for (int n = start, x = end - H264_NAL_PREFIX.length; n < x; n++) {
            if (avcFrame[n] == H264_NAL_PREFIX[0]
                    && avcFrame[n + 1] == H264_NAL_PREFIX[1]
                    && avcFrame[n + 2] == H264_NAL_PREFIX[2]
                    && avcFrame[n + 3] == H264_NAL_PREFIX[3]) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Returns a two-element array with SPS at index 0 and PPS at index 1. Each entry is the whole
     * NAL unit including its start code, or null when that type is absent. Both scans begin at
     * index 0.
     */
    public static byte[][] findAvcNalSpsAndPps(byte[] avcFrame, int end) {
        Log.d(TAG, "findAvcNalSpsAndPps entry");
        byte[][] spsAndPps = new byte[2][];
        // Find the SPS/PPS nals.
        spsAndPps[0] = findAvcNALUnitType(avcFrame, 0, end, AVC_NAL_TYPE_H264SPS);
        spsAndPps[1] = findAvcNALUnitType(avcFrame, 0, end, AVC_NAL_TYPE_H264PPS);
        Log.d(TAG, "findAvcNalSpsAndPps END");
        return spsAndPps;
    }

    /**
     * Example: with an SPS prefix at 0 (header 0x67) and a PPS prefix at 12 (header 0x68), a
     * search for type 8 finds type 7 at 0 and resumes at 5. It then finds 0x68 at 12, which gives
     * 8, and returns bytes from 12 up to the next prefix or the end of the array.
     */
    private static byte[] findAvcNALUnitType(byte[] avcFrame, int start, int end, int type) {

        Log.d(TAG, "findAvcNalSpsAndPps start = " + start + ", end = " + end  + ", type = " + type);
        if (avcFrame == null)
            return null;

        int foundStartIndex = -1;
        // end limits only where a scan may begin; each findH264NalPrefix call searches to the end
        // of the array, so a match can lie beyond end.
        for (int n = start, x = end - H264_NAL_PREFIX.length - 1; n < x; ) {
            int index = AvcUtil.findH264NalPrefix(avcFrame, n, avcFrame.length);
            if (index == -1) {
                Log.d(TAG, "not found H264 nal prefix return ");
                return null;
            }

            // 00 00 00 01 5x xx , 第5个字节的低5位=5时代表idr的slice
            if (((avcFrame[index + H264_NAL_PREFIX.length] & 0x1F) == type)) {
                foundStartIndex = index;
                Log.d(TAG, "found nal prefix index = " + n);
                break;
            }
            // On a type mismatch, scanning resumes just past this start code and its header byte,
            // so a prefix at 0 resumes the scan at 5.
            n = index + H264_NAL_PREFIX.length + 1;
            Log.d(TAG, "found remaining buffer index = " + n);
        }

        if (foundStartIndex == -1) {
            Log.d(TAG, "findAvcNalSpsAndPps foundSpsStartIndex return -1");
            return null;
        }
        Log.d(TAG, "foundSpsStartIndex = " + foundStartIndex);

        // The unit ends where the next start code begins, searched from just after the header
        // byte, or at the end of the array when none follows.
        int foundEndIndex = findH264NalPrefix(avcFrame, foundStartIndex + H264_NAL_PREFIX.length + 1,
                avcFrame.length);

        if (-1 == foundEndIndex)
            foundEndIndex = avcFrame.length;

        Log.d(TAG, "endIndex = " + foundEndIndex);

        // copyOfRange keeps the leading 00 00 00 01, so the result includes its start code.
        byte[] result = Arrays.copyOfRange(avcFrame, foundStartIndex, foundEndIndex);
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (byte b : result) {
            sb.append(Integer.toHexString(b & 0xFF) + ", ");
        }
        sb.append("]");
        Log.d(TAG, "FOUND SPS/PPS HEX = " + sb.toString());
        return result;
    }

    /**
     * Returns the first codec capable of encoding the specified MIME type, or
     * null if no match was found.
     */
    public static MediaCodecInfo selectCodecInfo(String mimeType) {
        // Codecs are walked in MediaCodecList order, skipping decoders, and the first encoder
        // whose supported types match ignoring case is returned.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * Only logs the color formats; nothing is returned or chosen.
     */
    public static void supportColorFormat(MediaCodecInfo codecInfo, String mime) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                .getCapabilitiesForType(mime);
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            LogUtil.i(TAG, "[mediacodec] support color format "
                    + capabilities.colorFormats[i]);
        }
    }

    /**
     * Only the first AVC encoder found by selectCodecInfo is checked. A missing codec, missing
     * capabilities or any exception all give false.
     */
    public static boolean isSupportAvcBitrateMode(int bitrateMode) {
        boolean result = false;
        try {
            MediaCodecInfo codecInfo = selectCodecInfo("video/avc");
            if (codecInfo != null) {
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                if (capabilities != null) {
                    MediaCodecInfo.EncoderCapabilities encoderCapabilities = capabilities.getEncoderCapabilities();
                    if (encoderCapabilities != null) {
                        result = encoderCapabilities.isBitrateModeSupported(bitrateMode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the color formats that are supported by the codec and recognized
     * here. Throws if no codec info is given.
     */
    public static List<Integer> selectColorFormat(MediaCodecInfo codecInfo,
                                                  String mime) throws Exception {
        if (codecInfo == null) {
            throw new Exception("not support");
        }
        List<Integer> colorFormatList = new ArrayList<>();
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                .getCapabilitiesForType(mime);
        // Formats keep the order the codec reports them in, and the list is empty if the codec
        // offers none of the four YUV420 variants.
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            LogUtil.i(TAG, "[mediacodec] support color format "
                    + capabilities.colorFormats[i]);
            int colorFormat = capabilities.colorFormats[i];
            if (isRecognizedFormat(colorFormat)) {
                colorFormatList.add(colorFormat);
            }
        }
        return colorFormatList;
    }

    /**
     * Returns true if this is a YUV420 color format that is handled here.
     */
    private static boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                return true;
            default:
                return false;
        }
    }

    /**
     * Changes the bit rate of a running encoder, in bits per second. A null codec is ignored, and
     * a failed setParameters is only logged.
     */
    public static void setBitrateOnFly(MediaCodec mediaCodec, int bps) {
        if (mediaCodec == null)
            return;

        Bundle param = new Bundle();
        param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bps);
        try {
            mediaCodec.setParameters(param);
            LogUtil.i(TAG, "set bitrate " + bps);
        } catch (Exception e) {
            LogUtil.e(TAG, "set bitrate failed");
            e.printStackTrace();
        }
    }

    public static void requestKeyFrameSoon(MediaCodec mediaCodec) {
        if (mediaCodec == null)
            return;

        Bundle param = new Bundle();
        // With value 0, this key asks the encoder for a sync frame soon, not necessarily from the
        // next input. AvcEncoderUtil calls this when encodeData gets requestKeyFrame set.
        param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        try {
            mediaCodec.setParameters(param);
            LogUtil.i(TAG, "request sync keyframe");
        } catch (Exception e) {
            LogUtil.e(TAG, "request sync keyframe failed");
            e.printStackTrace();
        }
    }

}
