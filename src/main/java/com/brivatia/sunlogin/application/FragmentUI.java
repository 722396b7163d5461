/*
 * Fragment-like screen base class driven by a host Activity that must be Main, and by Main's
 * LocalManager. The host calls onAttach first, which stores the Activity that nearly every helper
 * dereferences, then the lifecycle callbacks and prepareView. Navigation requests go up the
 * mParent chain to the top-level screen, which hands them to LocalManager. Dialogs use the
 * Activity's id-based dialog API, and toasts and runnables are posted to the application's main
 * Handler.
 */
package com.brivatia.sunlogin.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.LogManager;
import com.brivatia.sunlogin.utils.ObjectMap;
import com.brivatia.sunlogin.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentUI {
    /**
     * Set only in onAttach; helpers that use it throw NullPointerException if called before
     * attach.
     */
    private Activity mActivity;
    private Bundle mArguments;
    /**
     * Each base lifecycle callback sets this to true, so an override that calls super leaves it
     * set.
     */
    private boolean mCalled;
    /**
     * Root view stored by prepareView; null before that or when onCreateView returns null.
     */
    View mView;
    private Map<Integer, Boolean> mapDialog = new HashMap();
    /**
     * When non-null, startFragment requests are forwarded to this parent instead of going straight
     * to LocalManager.
     */
    private FragmentUI mParent;
    /**
     * One listener serves both header buttons and tells them apart by view id.
     */
    private EventListener mEventListener = new EventListener();

    /**
     * Animation codes passed to LocalManager when starting or going back.
     */
    public static final int ANIMATION_PUSH_IN_RIGHT = 0;//新功能页面从右侧滑入
    public static final int ANIMATION_PUSH_IN_LEFT = 1;//新功能页面从左侧滑入
    public static final int ANIMATION_OVERLAP_IN_BOTTOM = 2;//新页面从底部覆盖显示
    public static final int ANIMATION_OVERLAP_OUT_BOTTOM = 3;//新页面从底部关闭
    public static final int ANIMATION_NONE = 4;//无动画


    /**
     * Bundle keys for dialog arguments; showDialogConfirm fills only the title and message.
     */
    public static final String DIALOG_MESSAGE = "DIALOG_EXIT_CONTENT";
    public static final String DIALOG_TITLE = "DIALOG_EXIT_TITLE";
    public static final String DIALOG_BUTTON_POSITIVE_TEXT = "DIALOG_BUTTON_POSITIVE_TEXT";
    public static final String DIALOG_BUTTON_NEGATIVE_TEXT = "DIALOG_BUTTON_NEGATIVE_TEXT";
    public static final String DIALOG_BUTTON_NEUTRAL_TEXT = "DIALOG_BUTTON_NEUTRAL_TEXT";
    public static final String DIALOG_BUTTON_CHECK_TEXT = "DIALOG_BUTTON_CHECK_TEXT";
    public static final String DIALOG_BUTTON_CHECK_STATUS = "DIALOG_BUTTON_CHECK_STATUS";

    /**
     * Ids for the Activity's managed dialogs; the confirm dialog uses 1002.
     */
    public static final int DIALOG_ID_POSITIVE_NEGATIVE = 1000;
    public static final int DIALOG_ID_CONFIRM = 1002;
    public static final int DIALOG_ID_POSITIVE_NEGATIVE_CHECK = 1003;


    protected SunloginApplication getApplication() {
        return (SunloginApplication) mActivity.getApplication();
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        this.mCalled = true;
    }

    public void openOptionsMenu() {
        mActivity.openOptionsMenu();
    }

    /**
     * Casts the host to Main, so any other Activity type throws ClassCastException.
     */
    protected LocalManager getLocalManager() {
        return ((Main) mActivity).getLocalManager();
    }

    public void startFragment(Class<? extends FragmentUI> cls, Bundle bundle) {
        startFragment(cls, bundle, false);
    }

    /**
     * Does nothing when there is no LocalManager.
     */
    public void removeAllFragment() {
        LocalManager lm = getLocalManager();
        if (lm != null) {
            lm.removeFragment();
        }
    }

    /**
     * Nested screens climb the parent chain: for a child of A, child.startFragment calls
     * A.startFragment, and LocalManager then gets A as the source screen.
     */
    public void startFragment(Class<? extends FragmentUI> cls, Bundle bundle, boolean addToHistory) {
        if (getParent() != null) {
            getParent().startFragment(cls, bundle, addToHistory);
        } else {
            ((Main) getActivity()).getLocalManager().startFragment(cls, bundle, this, addToHistory);
        }
    }

    public void startFragment(Class<? extends FragmentUI> cls, Bundle bundle, int animation) {
        startFragment(cls, bundle, animation, false);
    }

    /**
     * A null class returns at once without reaching the parent or LocalManager.
     */
    public void startFragment(Class<? extends FragmentUI> cls, Bundle bundle, int animation, boolean addToHistory) {
        if (cls == null) {
            return;
        }
        if (getParent() != null) {
            getParent().startFragment(cls, bundle, animation, addToHistory);
        } else {
            ((Main) getActivity()).getLocalManager().startFragment(cls, bundle, animation, this, addToHistory);
        }
    }

    /**
     * A null literal cannot become an int, so this call picks the Bundle overload and goes back
     * with no result bundle.
     */
    public void backFragment() {
        backFragment(null);
    }

    /**
     * The back and backTo calls skip mParent and always pass this screen to Main's LocalManager.
     */
    public void backFragment(int animation) {
        ((Main) getActivity()).getLocalManager().backFragment(animation, this);
    }

    public void backFragment(Bundle bundle) {
        ((Main) getActivity()).getLocalManager().backFragment(bundle, this);
    }

    public void backToFragment(Class<? extends FragmentUI> cls, Bundle bundle) {
        ((Main) getActivity()).getLocalManager().backToFragment(cls, bundle, this);
    }

    public void backToFragment(Class<? extends FragmentUI> cls, Bundle bundle, int animation) {
        ((Main) getActivity()).getLocalManager().backToFragment(cls, bundle, animation, this);
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    /**
     * Must come before any other call, because it stores the Activity that later calls use.
     */
    public void onAttach(Activity activity) {
        this.mCalled = true;
        this.mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.mCalled = true;
    }

    public View getView() {
        return this.mView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

    }


    public void onActivityCreated(Bundle savedInstanceState) {
        this.mCalled = true;
    }

    public void onStart() {
        this.mCalled = true;
    }

    public void onResume() {
        this.mCalled = true;
    }

    public void onPause() {
        this.mCalled = true;
    }

    public void onStop() {
        this.mCalled = true;
    }

    public void onFragmentUIChange() {
        this.mCalled = true;
    }


    public void onLowMemory() {
        this.mCalled = true;
    }

    public void onDestroyView() {
        this.mCalled = true;
    }

    public void onDestroy() {
        this.mCalled = true;
    }

    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    }

    protected Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    @Deprecated
    protected boolean onDialogClick(int id, int which) {
        return false;
    }

    protected boolean onDialogClick(int id, int which, Bundle bundle) {
        return false;
    }

    protected boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    protected boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    protected boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void setArguments(Bundle bundle) {
        this.mArguments = bundle;
    }

    /**
     * Returns null when setArguments was never called.
     */
    public final Bundle getArguments() {
        return this.mArguments;
    }

    public LayoutInflater getLayoutInflater() {
        return getActivity().getLayoutInflater();
    }

    public ObjectMap getObjectMap() {
        return ((SunloginApplication) this.mActivity.getApplication()).getObjectMap();
    }

    public LogManager getLogManager() {
        return ((SunloginApplication) this.mActivity.getApplication()).getLogManager();
    }

    /**
     * Goes through the Activity's showDialog, where the dialog is looked up by id.
     */
    public final boolean showDialog(int id, Bundle args) {
        return getActivity().showDialog(id, args);
    }

    public final void dismissDialog(int id) {
        getActivity().dismissDialog(id);
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /**
     * Wraps onCreateView: it adds status-bar padding, wires any header back and right buttons
     * found in the view, then stores the view.
     */
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            setStatusBar(view);
            View backButton = view.findViewById(R.id.g_headtitle_leftback_button);
            if (backButton != null) {
                backButton.setOnClickListener(this.mEventListener);

            }
            View rightButton = view.findViewById(R.id.g_headtitle_right_button);
            if (rightButton != null) {
                rightButton.setOnClickListener(this.mEventListener);

            }
        }
        this.mView = view;
        if (this.mView != null) {
            // A clickable root consumes touches, so taps do not fall through to views beneath this
            // screen.
            this.mView.setClickable(true);
        }
        return view;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void setStatusBar(View view) {
        if (view != null) {
            // Replaces all padding: the top becomes the status bar height and the left, right and
            // bottom become 0.
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
        setDarkMode();
    }

    protected boolean onRightClick() {
        return false;
    }

    protected boolean onLeftClick() {
        return false;
    }

    protected void setLightMode() {
        // Runs only on API 23 or later; on older versions the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightMode(getActivity());
        }
    }

    protected void setDarkMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setDarkMode(getActivity());
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a stored view there is no window token, so the keyboard is left as it is.
        if (mView != null && imm != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setParent(FragmentUI parent) {
        mParent = parent;
    }

    public FragmentUI getParent() {
        return mParent;
    }

    public void showDialogConfirm(int idRes) {
        // Uses the common dialog title with the given message resource.
        showDialogConfirm(R.string.dialog_title_common, idRes);
    }

    protected void showDialogConfirm(String text) {
        showDialogConfirm(getActivity().getString(R.string.dialog_title_common), text);
    }

    protected void showDialogConfirm(int idTitle, int idContent) {
        showDialogConfirm(getActivity().getString(idTitle), getActivity().getString(idContent));
    }

    protected void showDialogConfirm(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        bundle.putString(DIALOG_MESSAGE, content);
        // Skipped while the Activity is finishing, so no dialog is shown on a closing window.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showDialog(DIALOG_ID_CONFIRM, bundle);
        }

    }

    /**
     * 关闭Dialog
     */
    protected void dismissDialogConfirm() {
        // The Activity throws IllegalArgumentException if this id was never shown; that exception
        // is caught and logged here.
        try {
            dismissDialog(DIALOG_ID_CONFIRM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPluginDisConnected(String plugin) {
        // Clears a static flag on Main that every screen shares, whatever plugin name is given.
        Main.isConnected = false;
    }

    public void onPluginConnected(String plugin, int pluginType) {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * The left button goes back unless onLeftClick returns true. For the right button, the return
     * value of onRightClick is ignored.
     */
    class EventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.g_headtitle_leftback_button:
                    if (!onLeftClick()) {
                        FragmentUI.this.backFragment();
                    }
                    break;
                case R.id.g_headtitle_right_button:
                    onRightClick();
                    break;
            }
        }
    }

    public void onLoadWebChatSuccess() {

    }

    public void onVipChannelConnect() {

    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    protected String getString(int resId) {
        return getActivity().getString(resId);
    }

    /**
     * Formats the resource string with the given arguments through the Activity.
     */
    public final String getString(int resId, Object... formatArgs) {
        return getActivity().getString(resId, formatArgs);
    }

    public String[] getStringArray(int resId) {
        return getActivity().getResources().getStringArray(resId);
    }

    private Toast mToast;

    public void showToast(final int resId) {
        // The resource is also resolved inside the posted runnable, so these calls can come from
        // any thread.
        getMainHandler().post(() -> showToastCenter(getString(resId)));
    }

    public void showToast(final String message) {
        getMainHandler().post(() -> showToastCenter(message));
    }

    /**
     * Keeps one Toast per screen. The first call inflates the centered layout, and later calls
     * only change its text, so quick repeated calls reuse the same toast. Must run on the main
     * thread.
     */
    public void showToastCenter(String message) {
        if (mToast == null) {
            mToast = new Toast(getActivity());
            mToast.setView(LayoutInflater.from(mActivity).inflate(R.layout.centor_toast_view, null));
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        TextView textView = mToast.getView().findViewById(R.id.toast_text);
        textView.setText(message);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public boolean performSelectorOnMainThread(Runnable runnable) {
        // Returns Handler.post's result, which is false if the main looper is quitting.
        return getMainHandler().post(runnable);
    }

    public Handler getMainHandler() {
        // Uses the application's shared Handler, which ties toasts and posted work to the thread
        // that Handler was built on.
        return ((SunloginApplication) mActivity.getApplication()).getMainHandler();
    }

    /**
     * Two empty result hooks: one takes an Intent, the other a Bundle.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
    }

}
