/*
 * Listener for request start and stop, for doodle view status changes carried as DoodleModeParams,
 * and for view moves given as a key code and a point.
 */
package com.brivatia.sunlogin.interfaces;

import android.graphics.Point;

import com.brivatia.sunlogin.pojo.DoodleModeParams;

public interface IDoodleStatusChangeListener {
    void onStartRequest();

    void onStopRequest();

    void onDoodleViewStatusChange(DoodleModeParams param);

    void onDoodleViewMove(int keyCode, Point point);
}
