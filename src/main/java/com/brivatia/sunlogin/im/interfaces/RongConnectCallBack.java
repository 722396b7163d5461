/*
 * Reports the result of RongImWrapper.connect: the connected id on success, or the connection
 * error code on failure.
 */
package com.brivatia.sunlogin.im.interfaces;

import io.rong.imlib.RongIMClient;

public interface RongConnectCallBack {

    void onSuccess(String id);

    void onFailed(RongIMClient.ConnectionErrorCode errorCode);
}
