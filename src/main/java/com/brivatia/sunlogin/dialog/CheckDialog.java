/*
 * Builds a confirmation dialog with a title, message, OK and Cancel buttons and a check box, all
 * inflated once in the constructor from one layout. Callers set texts and listeners through the
 * chained setters and then show it; onCreate attaches the prebuilt view and sizes the window. A
 * tap on either button calls the matching stored listener, if one is set, and then cancels the
 * dialog, so a listener can still read the box through isChecked.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class CheckDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mMessage;
    private Button btnOk;
    private Button btnCancel;
    private View mView;
    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;
    private int mId;
    private CheckBox mCheckBox;

    public CheckDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public CheckDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity, since it is cast to one to get its inflater; any other
        // Context throws ClassCastException here. The view is inflated without a parent and only
        // attached in onCreate.
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_check, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnCancel = (Button) mView.findViewById(R.id.button_cancel);
        mCheckBox = mView.findViewById(R.id.dialog_check);
        // Both buttons route to onClick below, which tells them apart by view id.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * 设置Dialog的 ID
     *
     * @param id id
     */
    public void setId(int id) {
        mId = id;
    }

    /**
     * 获取Dialog的id
     *
     * @return id
     */
    public int getId() {
        return mId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Back presses do not close it; only the two buttons do.
        setCancelable(false);
        Window dialogWindow = getWindow();
        // With no window, the width and height below are left at the theme's values.
        if (dialogWindow == null) return;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * set dialog title
     *
     * @param title title
     */
    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * set dialog content message
     *
     * @param message message
     */
    public void setMessageText(String message) {
        mMessage.setText(message);
    }

    public CheckDialog setPositiveButton(int text) {
        // Passes the current listener back in, so this overload changes only the label and keeps
        // whatever listener was set before, or null if none was.
        return setPositiveButton(text, mOkListener);
    }

    public CheckDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    public CheckDialog setPositiveButton(int textId, OnClickListener listener) {
        // Resolves the string resource here so both paths end in the CharSequence overload.
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public CheckDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    public CheckDialog setNegativeButton(int text) {
        // Like the positive form, this keeps the existing cancel listener and changes only the
        // label.
        return setNegativeButton(text, mCancelListener);
    }

    public CheckDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public CheckDialog setNegativeButton(int textId, OnClickListener listener) {
        setNegativeButton(getContext().getString(textId), listener);
        return this;
    }

    /**
     * 设置第二个按钮
     *
     * @param text        显示文字
     * @param listener    监听器
     */
    public CheckDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.button_ok == id) {
            if (null != mOkListener) {
                // The dialog itself is passed as the DialogInterface, with BUTTON_POSITIVE as the
                // which value.
                mOkListener.onClick(this, BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (null != mCancelListener) {
                mCancelListener.onClick(this, BUTTON_NEGATIVE);
            }
        }
        // Runs after either listener, so a listener sees the dialog still open and its check box
        // state intact.
        cancel();
    }

    public CheckDialog setCheckButton(int text) {
        // The int is a string resource id passed to setText, not a number to display.
        mCheckBox.setText(text);
        return this;
    }

    public CheckDialog setCheckButton(CharSequence text) {
        mCheckBox.setText(text);
        return this;
    }

    public CheckDialog setChecked(boolean isCheck) {
        mCheckBox.setChecked(isCheck);
        return this;
    }

    public boolean isChecked() {
        // Reads the box's live state at the time of the call, which is why reading it inside a
        // button listener works: cancel only comes after the listener.
        return mCheckBox.isChecked();
    }
}
