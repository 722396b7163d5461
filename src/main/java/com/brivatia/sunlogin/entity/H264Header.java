package com.brivatia.sunlogin.entity;

import android.graphics.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 20-byte header in front of each encoded frame sent to the service. Five little-endian ints:
 * header length (20), width, height, frame type, key-frame flag (1 for a key frame, else 0).
 */
public class H264Header {

    private static final int LENGTH = 20;

    private final ByteBuffer mData = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN);

    public H264Header(Point size) {
        setData(size.x, size.y, 0, (byte) 0);
    }

    public void setData(int width, int height, int type, byte keyFrame) {
        mData.putInt(0, LENGTH);
        mData.putInt(4, width);
        mData.putInt(8, height);
        mData.putInt(12, type);
        mData.putInt(16, keyFrame);
    }

    public byte[] getData() {
        return mData.array();
    }

    public int getDataLength() {
        return LENGTH;
    }
}
