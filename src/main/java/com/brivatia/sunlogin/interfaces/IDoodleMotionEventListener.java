/*
 * Receives integer touch positions for the down, move and up phases of a gesture.
 */
package com.brivatia.sunlogin.interfaces;

public interface IDoodleMotionEventListener {
    void onActionDown(int x, int y);

    void onActionMove(int x, int y);

    void onActionUp(int x, int y);

}
