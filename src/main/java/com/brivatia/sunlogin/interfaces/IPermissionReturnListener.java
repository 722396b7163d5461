package com.brivatia.sunlogin.interfaces;

/**
 * The interface Permission return listener.
 */
public interface IPermissionReturnListener {
    /**
     * On return.
     */
    void onReturn();
}
