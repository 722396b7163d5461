/*
 * Holds values by string key in a lazily created HashMap. get, remove and getAndRemove all take
 * the entry out, so each stored value can be read once.
 */
package com.brivatia.sunlogin.utils;

import java.util.HashMap;

public class ObjectMap {
    /**
     * Null until the first put; reads before then return null.
     */
    private HashMap<String, Object> mMap;

    public Object put(String key, Object data) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        return mMap.put(key, data);
    }

    public Object get(String key) {
        return mMap == null ? null : mMap.remove(key);
    }

    public Object remove(String key) {
        return mMap == null ? null : mMap.remove(key);
    }

    public Object getAndRemove(String key) {
        return remove(key);
    }

}
