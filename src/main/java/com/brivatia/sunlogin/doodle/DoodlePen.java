package com.brivatia.sunlogin.doodle;

/**
 * What an item does to the board. BRUSH paints in the item's colour.
 */
public enum DoodlePen {
    BRUSH
}
