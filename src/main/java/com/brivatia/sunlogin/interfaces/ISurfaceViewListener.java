/*
 * Three no-argument callbacks for a surface view being created, changed and destroyed.
 */
package com.brivatia.sunlogin.interfaces;

public interface ISurfaceViewListener {
    void onSurfaceViewChanged();
    void onSurfaceDestroy();
    void onSurfaceViewCreate();


}
