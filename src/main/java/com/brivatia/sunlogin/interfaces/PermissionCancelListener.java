/*
 * Single no-argument callback invoked when a permission request is cancelled.
 */
package com.brivatia.sunlogin.interfaces;

public interface PermissionCancelListener {
    void onCancel();
}
