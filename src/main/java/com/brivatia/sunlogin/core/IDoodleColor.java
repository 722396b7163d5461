package com.brivatia.sunlogin.core;

import android.graphics.Paint;

/**
 * A colour that a doodle item paints with.
 */
public interface IDoodleColor {

    void config(Paint paint);
}
