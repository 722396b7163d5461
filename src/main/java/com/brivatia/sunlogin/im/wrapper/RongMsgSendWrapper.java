/*
 * Media-message send callback whose five handlers, for attach, progress, success, error and
 * cancel, all do nothing, letting a subclass override only the ones it needs.
 */
package com.brivatia.sunlogin.im.wrapper;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongMsgSendWrapper implements IRongCallback.ISendMediaMessageCallback {
    @Override
    public void onProgress(Message message, int i) {

    }

    @Override
    public void onCanceled(Message message) {
    }

    @Override
    public void onAttached(Message message) {

    }

    @Override
    public void onSuccess(Message message) {
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
    }
}
