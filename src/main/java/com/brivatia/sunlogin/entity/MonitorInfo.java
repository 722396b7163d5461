package com.brivatia.sunlogin.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One monitor as the engine reads it, little-endian: int index, the name as 32 bytes of UTF-8
 * padded with zeros (cut to 31 bytes so it stays zero-terminated), then int x, y, width, height,
 * rotation. 56 bytes in all.
 */
public class MonitorInfo {

    private static final int NAME_LENGTH = 32;
    private static final int LENGTH = 4 + NAME_LENGTH + 5 * 4;

    private final byte[] mData;

    public MonitorInfo(int index, String name, int x, int y, int width, int height, int rotation) {
        ByteBuffer buffer = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(index);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        buffer.put(nameBytes, 0, Math.min(nameBytes.length, NAME_LENGTH - 1));
        buffer.position(4 + NAME_LENGTH);
        buffer.putInt(x);
        buffer.putInt(y);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putInt(rotation);
        mData = buffer.array();
    }

    public byte[] getData() {
        return mData;
    }

    public int getDataLength() {
        return mData.length;
    }
}
