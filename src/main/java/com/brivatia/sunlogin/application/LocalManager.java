package com.brivatia.sunlogin.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

/**
 * Shows FragmentUI pages in Main's window and keeps their history, the last page being the one
 * shown. Pages in the history keep their views in the container, hidden while another page is on
 * top. Pages get onStart and onResume only while Main itself is started and resumed.
 */
public class LocalManager {
    private static final int DURATION = 300;
    private final Main mMain;
    private final ViewGroup mContainer;
    private final ArrayList<FragmentUI> mHistory = new ArrayList<>();
    private boolean mStarted, mResumed;

    public LocalManager(Main main, ViewGroup container) {
        mMain = main;
        mContainer = container;
    }

    /**
     * Null while no page is shown.
     */
    public FragmentUI getCurrentFragment() {
        return mHistory.isEmpty() ? null : mHistory.get(mHistory.size() - 1);
    }

    public void startFragment(Class<? extends FragmentUI> cls, Bundle bundle, FragmentUI from, boolean addToHistory) {
        startFragment(cls, bundle, FragmentUI.ANIMATION_PUSH_IN_RIGHT, from, addToHistory);
    }

    /**
     * With addToHistory the new page starts a new history: every earlier page is removed, so back
     * never returns to them (splash, guide). Otherwise back returns to the page that opened it.
     */
    public void startFragment(Class<? extends FragmentUI> cls, Bundle bundle, int animation, FragmentUI from, boolean addToHistory) {
        FragmentUI page;
        try {
            page = cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
        page.setArguments(bundle);
        FragmentUI previous = getCurrentFragment();
        ArrayList<FragmentUI> removed = new ArrayList<>();
        if (addToHistory) {
            removed.addAll(mHistory);
            mHistory.clear();
        }
        leave(previous, animation, false);
        page.onAttach(mMain);
        page.onCreate(null);
        View view = page.prepareView(mMain.getLayoutInflater(), mContainer, null);
        if (view != null) {
            mContainer.addView(view);
            animate(view, animation, true);
        }
        page.onViewCreated(view, null);
        page.onActivityCreated(null);
        mHistory.add(page);
        enter(page);
        for (int i = removed.size() - 1; i >= 0; i--) {
            destroy(removed.get(i));
        }
    }

    public void backFragment(int animation, FragmentUI from) {
        back(mHistory.indexOf(from) - 1, null, animation, from);
    }

    public void backFragment(Bundle bundle, FragmentUI from) {
        back(mHistory.indexOf(from) - 1, bundle, FragmentUI.ANIMATION_PUSH_IN_LEFT, from);
    }

    public void backToFragment(Class<? extends FragmentUI> cls, Bundle bundle, FragmentUI from) {
        backToFragment(cls, bundle, FragmentUI.ANIMATION_PUSH_IN_LEFT, from);
    }

    /**
     * Goes back to the newest page of class cls below from. When there is none, cls starts a new
     * history.
     */
    public void backToFragment(Class<? extends FragmentUI> cls, Bundle bundle, int animation, FragmentUI from) {
        int end = mHistory.indexOf(from);
        for (int i = end - 1; i >= 0; i--) {
            if (mHistory.get(i).getClass() == cls) {
                back(i, bundle, animation, from);
                return;
            }
        }
        if (end >= 0) {
            startFragment(cls, bundle, animation, from, true);
        }
    }

    /**
     * Removes every page, the shown one last-in first-out, and empties the history.
     */
    public void removeFragment() {
        leave(getCurrentFragment(), FragmentUI.ANIMATION_NONE, true);
        for (int i = mHistory.size() - 1; i >= 0; i--) {
            destroy(mHistory.remove(i));
        }
    }

    /**
     * Pages above target (from included) are removed and target is shown again; it gets the
     * bundle through onActivityResult(int, int, Bundle). A from that is no longer in the history
     * is ignored, and going back from the first page leaves the app.
     */
    private void back(int target, Bundle bundle, int animation, FragmentUI from) {
        if (target < -1) {
            return;
        }
        if (target == -1) {
            mMain.finish();
            return;
        }
        leave(getCurrentFragment(), animation, true);
        for (int i = mHistory.size() - 1; i > target; i--) {
            destroy(mHistory.remove(i));
        }
        FragmentUI page = mHistory.get(target);
        if (page.getView() != null) {
            page.getView().setVisibility(View.VISIBLE);
            animate(page.getView(), animation, true);
        }
        page.onActivityResult(0, Activity.RESULT_OK, bundle);
        enter(page);
    }

    /**
     * The page that stops being shown: onFragmentUIChange, onPause, onStop. Its view is hidden, or
     * taken out of the container when the page is being removed.
     */
    private void leave(FragmentUI page, int animation, boolean removing) {
        if (page == null) {
            return;
        }
        page.onFragmentUIChange();
        if (mResumed) {
            page.onPause();
        }
        if (mStarted) {
            page.onStop();
        }
        View view = page.getView();
        if (view != null) {
            animate(view, animation, false);
            if (removing) {
                mContainer.removeView(view);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void enter(FragmentUI page) {
        if (mStarted) {
            page.onStart();
        }
        if (mResumed) {
            page.onResume();
        }
    }

    private void destroy(FragmentUI page) {
        if (page.getView() != null && page.getView().getParent() == mContainer) {
            mContainer.removeView(page.getView());
        }
        page.onDestroyView();
        page.onDestroy();
    }

    /**
     * 0 and 1 push the new page in from the right or left while the old one leaves on the other
     * side; 2 lays the new page over the old one from the bottom; 3 takes the top page away to the
     * bottom; 4 has no animation. A view leaving keeps being drawn while its animation runs.
     */
    private void animate(View view, int animation, boolean enter) {
        Animation anim = null;
        float side = animation == FragmentUI.ANIMATION_PUSH_IN_RIGHT ? 1 : -1;
        switch (animation) {
            case FragmentUI.ANIMATION_PUSH_IN_RIGHT:
            case FragmentUI.ANIMATION_PUSH_IN_LEFT:
                anim = enter ? slide(side, 0, 0, 0) : slide(0, -side, 0, 0);
                break;
            case FragmentUI.ANIMATION_OVERLAP_IN_BOTTOM:
                anim = enter ? slide(0, 0, 1, 0) : slide(0, 0, 0, 0);
                break;
            case FragmentUI.ANIMATION_OVERLAP_OUT_BOTTOM:
                anim = enter ? null : slide(0, 0, 0, 1);
                break;
        }
        if (anim != null) {
            view.startAnimation(anim);
        }
    }

    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        anim.setDuration(DURATION);
        return anim;
    }

    void onHostStart() {
        mStarted = true;
        if (getCurrentFragment() != null) {
            getCurrentFragment().onStart();
        }
    }

    void onHostResume() {
        mResumed = true;
        if (getCurrentFragment() != null) {
            getCurrentFragment().onResume();
        }
    }

    void onHostPause() {
        mResumed = false;
        if (getCurrentFragment() != null) {
            getCurrentFragment().onPause();
        }
    }

    void onHostStop() {
        mStarted = false;
        if (getCurrentFragment() != null) {
            getCurrentFragment().onStop();
        }
    }
}
