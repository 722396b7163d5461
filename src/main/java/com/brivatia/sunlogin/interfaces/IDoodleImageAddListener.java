/*
 * Receives the file path once a doodle image has been written.
 */
package com.brivatia.sunlogin.interfaces;

public interface IDoodleImageAddListener {
    void onWriteComplete(String path);
}
