/*
 * Shows a full-window two-button dialog with a title and message, inflated once in the constructor
 * from an Activity's inflater. Labels and listeners are set through setters, most of which return
 * the dialog for chaining. onCreate attaches the view, blocks the back key and applies gravity and
 * the window animation. A tap on either button calls the matching OnClickListener, then the
 * deprecated IBack callback if one is registered, and finally cancels the dialog.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mMessage;
    private Button btnOk;
    private Button btnCancel;
    private View mView;
    /**
     * Optional legacy callback, invoked after the OnClickListener of the same button; set by
     * addListener and cleared by removeListener.
     */
    private IBack mBack;
    private OnClickListener mOkListener;
    private OnClickListener mCancelListener;
    private int mId;

    public CustomDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Requires an Activity context because of this cast; the inflated view has no parent until
        // onCreate attaches it.
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_custom, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnCancel = (Button) mView.findViewById(R.id.button_cancel);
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
        // Only the buttons close the dialog; back presses do not.
        setCancelable(false);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.START);
        dialogWindow.setWindowAnimations(R.style.popwindow_add_host);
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

    /**
     * add listener
     *
     * @param listener listener
     */
    public void addListener(IBack listener) {
        mBack = listener;
    }

    public void removeListener() {
        mBack = null;
    }

    /**
     * Older callback style with no arguments; onClick calls onBackOK or onBackCancel depending on
     * which button was tapped.
     */
    @Deprecated
    public interface IBack {
        @Deprecated
        public void onBackOK();

        @Deprecated
        public void onBackCancel();
    }

    public void setOKText(String ok) {
        btnOk.setText(ok);
    }

    public void setCancelText(String text) {
        btnCancel.setText(text);
    }

    public CustomDialog setPositiveButton(int text) {
        // Resolves the string id through the two-argument overload while keeping the current OK
        // listener.
        return setPositiveButton(text, mOkListener);
    }

    public CustomDialog hideMessage() {
        if (mMessage != null) {
            // INVISIBLE keeps the message's space in the layout, so the surrounding views do not
            // shift.
            mMessage.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public CustomDialog hideTitle() {
        if (mTitle != null) {
            mTitle.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public CustomDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    public CustomDialog setPositiveButton(int textId, OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public CustomDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    /**
     * Sets only the listener, leaving the button text from the layout or from an earlier call.
     */
    public CustomDialog setPositiveButton(OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(int text) {
        return setNegativeButton(text, mCancelListener);
    }

    public CustomDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public CustomDialog setNegativeButton(int textId, OnClickListener listener) {
        // The inner call already returns this; its result is dropped and this is returned
        // directly, which is the same object.
        setNegativeButton(getContext().getString(textId), listener);
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel is checked first; for either button, the OnClickListener runs before the IBack
        // callback.
        if (R.id.button_cancel == id) {
            if (null != mCancelListener) {
                mCancelListener.onClick(this, BUTTON_NEGATIVE);
            }
            if (null != mBack) {
                mBack.onBackCancel();
            }
        } else if (R.id.button_ok == id) {
            if (null != mOkListener) {
                mOkListener.onClick(this, BUTTON_POSITIVE);
            }
            if (null != mBack) {
                mBack.onBackOK();
            }
        }

        // Closes the dialog only after the callbacks, so they can still read or update its views.
        cancel();
    }

}
