/*
 * Connection callback whose success, error and database-open handlers are all empty, letting a
 * subclass override only the events it needs.
 */
package com.brivatia.sunlogin.im.wrapper;

import io.rong.imlib.RongIMClient;

public class RongConnectWrapper extends RongIMClient.ConnectCallback {
    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
    }

    @Override
    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
    }
}
