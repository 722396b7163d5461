package com.brivatia.sunlogin.wrapper;

/**
 * The colour that the toolbar chooses. getColor() is the ColorType value the toolbar highlights by.
 */
public class DoodleColor extends com.brivatia.sunlogin.doodle.DoodleColor {

    public DoodleColor(int color) {
        super(color);
    }
}
