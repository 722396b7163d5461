package com.brivatia.sunlogin.interfaces;

/**
 * Called with the path once the image has been written.
 */
public interface IDoolImageAddListener {
    void onWriteComplete(String path);
}
