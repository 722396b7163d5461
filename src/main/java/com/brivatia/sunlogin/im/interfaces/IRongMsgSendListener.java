/*
 * Reports the outcome of a message send started through RongImWrapper.insertChatMessage.
 */
package com.brivatia.sunlogin.im.interfaces;

import io.rong.imlib.RongIMClient;

public interface IRongMsgSendListener {

    void onSuccess();

    void onFail(RongIMClient.ErrorCode errorCode);
}
