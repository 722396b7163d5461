package com.brivatia.sunlogin.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The captured display as the engine reads it: int width, height, rotation, little-endian
 * (12 bytes).
 */
public class DisplayInfo {

    private final byte[] mData;

    public DisplayInfo(int width, int height, int rotation) {
        mData = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(width).putInt(height).putInt(rotation).array();
    }

    public byte[] getData() {
        return mData;
    }
}
