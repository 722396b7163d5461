package com.brivatia.sunlogin.codec;

/**
 * Creates the encoder for the camera frames.
 */
public class CodecFactory {

    /**
     * Throws when the device has no usable H.264 encoder.
     */
    public static CodecUtil createCodec(int width, int height, int frameRate) throws Exception {
        return new AvcEncoderUtil(width, height, frameRate);
    }
}
