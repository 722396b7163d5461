/*
 * Receives the file path of a completed doodle save.
 */
package com.brivatia.sunlogin.interfaces;

public interface IDoodleSaveListener {
    void onComplete(String filePath);
}
