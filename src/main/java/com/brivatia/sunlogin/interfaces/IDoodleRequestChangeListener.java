/*
 * Two signals marking the start and end of a request, with no payload.
 */
package com.brivatia.sunlogin.interfaces;

public interface IDoodleRequestChangeListener {
    void onStartRequest();

    void onStopRequest();
}
