package com.brivatia.sunlogin.core;

/**
 * An item on the doodle that can be selected.
 */
public interface IDoodleSelectableItem {
}
