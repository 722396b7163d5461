package com.brivatia.sunlogin.codec;

/**
 * Base of the video encoders: frames go in through encodeData and the encoded frames come out one
 * at a time through getTopFrame.
 */
public abstract class CodecUtil {

    public abstract void init(int width, int height, int frameRate) throws Exception;

    /**
     * @param toService       true to put the frame header in front of each encoded frame
     * @param width           frame width written into the header
     * @param height          frame height written into the header
     * @param requestKeyFrame asks the encoder for a key frame soon
     */
    public abstract void encodeData(byte[] src, boolean toService, int width, int height, boolean requestKeyFrame);

    public abstract void setTimeStamp(long timestamp);

    /**
     * Takes the oldest encoded frame out of the queue; an empty array when there is none.
     */
    public abstract byte[] getTopFrame();

    public abstract void release();
}
