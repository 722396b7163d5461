package com.brivatia.sunlogin.jni;

/**
 * Base of a Java object that is paired with a native (C++) object. The subclass creates the native
 * object in onCreateCxxObject, which runs once from this constructor, before the subclass's own
 * constructor body.
 */
public abstract class JavaCxxObject {

    public JavaCxxObject() {
        onCreateCxxObject();
    }

    protected abstract long onCreateCxxObject();
}
