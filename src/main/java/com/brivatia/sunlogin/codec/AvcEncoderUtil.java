/*
 * Wraps a MediaCodec H.264 encoder that turns raw YUV420 frames into a queue of byte arrays ready
 * to send. The constructor configures and starts the codec through init. Each encodeData call
 * queues one input frame, then drains every output buffer the codec already has ready. Outputs are
 * sorted by NAL type: SPS/PPS output is stored, a key frame clears the queue and is stored with
 * that SPS/PPS in front, and other frames are appended. When toService is true, each frame is
 * placed behind a 20-byte H264Header. Callers take results in FIFO order with getTopFrame and
 * finish with release.
 */
package com.brivatia.sunlogin.codec;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.brivatia.sunlogin.entity.H264Header;
import com.brivatia.sunlogin.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvcEncoderUtil extends CodecUtil {

    private static final int I_FRAME = 5;// AVC-访问单元类型:IDR图像,IDR帧
    private static final int SPS_FRAME = 7;// AVC-访问单元类型:序列参数集
    private static final int PPS_FRAME = 8;// AVC-访问单元类型:图像参数集
    private static final int CAMERA_KEYFRAME_INTERVAL = 3; // 关键帧间隔时间，单位是s
    private static final int CAMERA_BIT_RATE = 1000000;

    private MediaCodec mMediaCodec;

    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    private int mBitRate;
    /**
     * Holds the last SPS/PPS output, copied whole, and is prepended to each key frame emitted
     * after it.
     */
    private byte[] mSpsPpsData;
    /**
     * This field is static, so one header object is shared by every instance. It is created once,
     * with the width and height of the first toService output, and setData rewrites it for each
     * frame.
     */
    private static H264Header mh264header;
    /**
     * Holds encoded frames waiting for getTopFrame, oldest first; a new key frame discards
     * everything still queued.
     */
    private List<byte[]> bufferList = new ArrayList<>();

    public static final String CLIENT_TAG = "SunloginRemoteHelp";

    public AvcEncoderUtil(int width, int height, int frameRate) throws Exception {
        bufferList.clear();
        // The wrapper makes each add, remove and clear made by encodeData and getTopFrame
        // synchronize on the list.
        bufferList = Collections.synchronizedList(bufferList);

        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
        mBitRate = CAMERA_BIT_RATE;
        // init reads mWidth, mHeight and mFrameRate rather than its arguments, so these fields
        // must be set before it runs.
        init(mWidth, mHeight, mFrameRate);
    }

    @Override
    public void init(int width, int height, int frameRate) throws Exception {
        try {
            int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            // The codec's semi-planar YUV420 format is preferred, then its planar YUV420 format;
            // otherwise the generic semi-planar constant above is kept.
            boolean supportYuv420sp = CodecCapabilityUtils.getInstance().isSupportYuv420sp();
            boolean supportYuv420 = CodecCapabilityUtils.getInstance().isSupportYuv420();
            if (supportYuv420sp) {
                colorFormat = CodecCapabilityUtils.getInstance().getColorFormatForYuv420sp();
            } else if (supportYuv420) {
                colorFormat = CodecCapabilityUtils.getInstance().getColorFormatForYuv420();
            }
            Log.i(CLIENT_TAG, "[AvcEncoderUtil] colorFormat=" + colorFormat + ", support i420=" + supportYuv420);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
            if (CodecCapabilityUtils.getInstance().isSupportBitrateCbr()) {
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            }
            // The bit rate scales with frame size at 2 bps per pixel: 1280x720 gives 2 * 921600 =
            // 1843200 bps.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2 * mWidth * mHeight);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, CAMERA_KEYFRAME_INTERVAL);
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel3);
            Log.i(CLIENT_TAG, "[AvcEncoderUtil] mediaFormat=" + mediaFormat.toString());
            // Calling init again replaces a running encoder: the old codec is stopped and released
            // before the new one is created.
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
            mMediaCodec = MediaCodec.createEncoderByType("video/avc");
            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
        } catch (Exception e) {
            LogUtil.i(CLIENT_TAG, "[AvcEncoderUtil] init encoder failed. exception: " + e.getMessage());
            e.printStackTrace();
            // The exception is rethrown after logging, so the constructor fails rather than
            // leaving an instance without a codec.
            throw e;
        }
    }

    @Override
    public void encodeData(byte[] src, boolean toService, int width, int height, boolean requestKeyFrame) {
        MediaCodec mediaCodec = mMediaCodec;
        if (mediaCodec == null) {
            return;
        }
        if (requestKeyFrame) {
            // The key-frame request is sent before this frame is queued, so it affects the output
            // that follows.
            AvcUtil.requestKeyFrameSoon(mediaCodec);
        }
        try {
            ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
            // Waits up to 10,000,000 µs (10 s) for an input buffer. If none frees up, this frame
            // is dropped and no output is drained on this call.
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(10000000L);
            if (inputBufferIndex >= 0) {
                inputBuffers[inputBufferIndex].clear();
                inputBuffers[inputBufferIndex].put(src, 0, src.length);
                // The whole src array is queued, with its size taken from the buffer position
                // after put. The timestamp is in microseconds derived from System.nanoTime.
                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffers[inputBufferIndex].position(), System.nanoTime() / 1000, 0);
            } else {
                return;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();//用于描述编码得到的byte[]数据的相关信息
            // Output is polled with a 0 timeout, so the loop takes only buffers that are already
            // finished. Because the encoder can lag its input, one call may queue zero, one or
            // several frames.
            int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                if (toService) {
                    Point point = new Point(width, height);
                    if (mh264header == null) {
                        mh264header = new H264Header(point);
                    }
                }
                // Only outputs that start with the 4-byte 00 00 00 01 start code are classified;
                // any other output is released without being queued.
                if (outData[0] == 0 && outData[1] == 0 && outData[2] == 0 && outData[3] == 1) {
                    boolean sync = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0; // 检查IDR帧
                    // The NAL type is the low 5 bits of the byte after the start code: 0x65 gives
                    // 5 (IDR), 0x67 gives 7 (SPS), 0x68 gives 8 (PPS), and 0x41 gives 1, which
                    // goes to the last branch.
                    int type = parseNaluType(outData[4]);  // 获取帧类型
                    // Either the codec's sync flag or an IDR NAL type marks a key frame.
                    if (sync || type == I_FRAME) {
                        // 关键帧开头
                        if (bufferList.size() > 0) {
                            // A key frame makes every queued frame obsolete, so the queue is
                            // cleared; a backlog of more than 20 frames is logged first.
                            if (bufferList.size() > 20) {
                                LogUtil.i(CLIENT_TAG, "[AvcEncoderUtil] iframe length is :" + bufferInfo.size + ", remove frame: " + bufferList.size());
                            }
                            bufferList.clear();
                        }
                        byte[] data;
                        if (toService) {
                            // The service layout is a 20-byte header, then the stored SPS/PPS,
                            // then the frame. For example, 24 bytes of SPS/PPS and a 5000-byte
                            // frame give 5044 bytes. The last setData argument is 0x01 here and
                            // 0x00 for other frames.
                            mh264header.setData(width, height, 0x20, (byte) 0x01);
                            data = new byte[20 + bufferInfo.size + mSpsPpsData.length];
                            System.arraycopy(mh264header.getData(), 0, data, 0, mh264header.getDataLength());
                            System.arraycopy(mSpsPpsData, 0, data, 20, mSpsPpsData.length);
                            System.arraycopy(outData, 0, data, 20 + mSpsPpsData.length, bufferInfo.size);
                        } else {
                            // Without a header, the stored SPS/PPS sits directly in front of the
                            // key frame.
                            data = new byte[mSpsPpsData.length + bufferInfo.size];
                            System.arraycopy(mSpsPpsData, 0, data, 0, mSpsPpsData.length);
                            System.arraycopy(outData, 0, data, mSpsPpsData.length, bufferInfo.size);
                        }
                        bufferList.add(data);
                    } else if (type == SPS_FRAME || type == PPS_FRAME) {// sps pps
                        mSpsPpsData = null;
                        // The whole output buffer is kept, so an output that carries both SPS and
                        // PPS NALs is stored together, and a newer one replaces the older.
                        mSpsPpsData = new byte[bufferInfo.size];
                        System.arraycopy(outData, 0, mSpsPpsData, 0, bufferInfo.size);
                        LogUtil.i(CLIENT_TAG, "[AvcEncoderUtil] sps pps frame length is :" + mSpsPpsData.length);
                    } else {// B帧 P帧
                        byte[] data;
                        if (toService) {
                            mh264header.setData(width, height, 0x20, (byte) 0x00);
                            data = new byte[20 + bufferInfo.size];
                            System.arraycopy(mh264header.getData(), 0, data, 0, mh264header.getDataLength());
                            System.arraycopy(outData, 0, data, 20, bufferInfo.size);
                        } else {
                            // outData is a fresh array for each output buffer, so it can be queued
                            // without another copy.
                            data = outData;
                        }
                        bufferList.add(data);
                    }
                }
                // Each output buffer must be handed back for the codec to reuse; false means
                // nothing is rendered to a surface.
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            // An exception abandons the rest of this call's output, while frames already queued
            // remain.
            e.printStackTrace();
        }
    }

    @Override
    public void setTimeStamp(long timestamp) {

    }

    @Override
    public byte[] getTopFrame() {
        try {
            if (bufferList != null && bufferList.size() > 0) {
                return bufferList.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public void release() {
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int parseNaluType(byte naluFirstByte) {
        // Keeps the 5-bit nal_unit_type field of the NAL header byte.
        naluFirstByte &= 0x1f;
        return naluFirstByte;
    }
}
