/*
 * Callback with one no-argument method, onComplete, for when auto focus finishes.
 */
package com.brivatia.sunlogin.callback;

public interface AutoFocusCompleteCallBack {

    void onComplete();
}
