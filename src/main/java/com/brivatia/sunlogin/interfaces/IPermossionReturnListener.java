package com.brivatia.sunlogin.interfaces;

/**
 * The interface Permission return listener.
 */
public interface IPermossionReturnListener {
    /**
     * On return.
     */
    void onReturn();
}
