/*
 * Undo, redo and clear commands for a doodle, with no arguments or results.
 */
package com.brivatia.sunlogin.interfaces;

public interface IDoodleOperationListener {

    void undo();

    void redo();

    void clear();
}
