/*
 * Callback that either delivers a fast code string or reports a disconnect.
 */
package com.brivatia.sunlogin.callback;

public interface RequestFastCodeCallBack {
    void onGotFastCode(String fastCode);

    void onDisConnected();
}
