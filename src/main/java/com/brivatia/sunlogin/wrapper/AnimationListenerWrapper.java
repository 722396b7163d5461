package com.brivatia.sunlogin.wrapper;

import android.view.animation.Animation;

/**
 * Empty animation callbacks, so a subclass overrides only what it needs.
 */
public class AnimationListenerWrapper implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
