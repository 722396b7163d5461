/*
 * Callback with two outcomes, onSuccess or onError; neither passes any data.
 */
package com.brivatia.sunlogin.callback;

public interface PermissionCallBack {
    void onSuccess();

    void onError();
}
