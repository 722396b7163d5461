/*
 * Base PopupWindow that inflates a layout, sizes itself and hands the inflated root to onInitView
 * so subclasses can wire it up. show records the anchor view as the token and places the window at
 * the top left with no offset.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class Popup extends PopupWindow {

    protected View mToken;
    private View mViewContent;
    private Context mContext;

    /**
     * Construct a new popup.
     */
    public Popup(Context context) {
        super(context);
        // Starts with no background; subclasses may set one after the super constructor returns.
        setBackgroundDrawable(null);
        this.mContext = context;
    }

    public Popup(Context context, int layout) {
        this(context);
        mViewContent = LayoutInflater.from(context).inflate(layout, null);
        setContentView(mViewContent);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // onInitView runs inside this constructor, before any subclass field initializer or
        // constructor body. An override can use getContext and the root view, but must not depend
        // on subclass fields set later.
        onInitView(mViewContent);
    }

    public Popup(Context context, int layout, int width, int height) {
        this(context);
        mViewContent = LayoutInflater.from(context).inflate(layout, null);
        setContentView(mViewContent);
        setWidth(width);
        setHeight(height);
        onInitView(mViewContent);
    }

    /**
     * Show popup get the token to window.
     *
     * @param token of display, must not be null;
     */
    public void show(View token) {
        mToken = token;
        showAtLocation(mToken, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    public View getToken() {
        return mToken;
    }

    public Context getContext() {
        return mContext;
    }

    protected void onInitView(View view) {
    }

    public View getRootView() {
        return mViewContent;
    }
}
