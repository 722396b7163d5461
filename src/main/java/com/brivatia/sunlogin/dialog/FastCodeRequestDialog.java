/*
 * Shows a full-window request prompt whose accept and decline controls are images rather than
 * buttons, so only listeners are configured, not labels. Views are inflated from an Activity in
 * the constructor, onCreate attaches them and blocks the back key, and a tap calls the matching
 * OnClickListener, then any registered CustomDialog.IBack, and then cancels.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class FastCodeRequestDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mMessage;
    private ImageView btnOk;
    private ImageView btnCancel;
    private View mView;
    /**
     * Typed as CustomDialog.IBack, not the IBack nested in this class, so callers register the
     * same callback type they use for CustomDialog.
     */
    private CustomDialog.IBack mBack;
    private OnClickListener mOkListener;
    private OnClickListener mCancelListener;
    private int mId;

    public FastCodeRequestDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public FastCodeRequestDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The cast makes an Activity context a precondition; any other Context type throws
        // ClassCastException.
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_request, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (ImageView) mView.findViewById(R.id.button_ok);
        btnCancel = (ImageView) mView.findViewById(R.id.button_cancel);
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
        // Back presses are ignored, so one of the two images has to be tapped.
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
    public void addListener(CustomDialog.IBack listener) {
        mBack = listener;
    }

    public void removeListener() {
        mBack = null;
    }


    /**
     * Stores the accept listener; text cannot be set because the control is an ImageView.
     */
    public FastCodeRequestDialog setPositiveButton(OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public FastCodeRequestDialog setNegativeButton(OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For either control, the OnClickListener is called with this dialog and BUTTON_NEGATIVE
        // or BUTTON_POSITIVE before the IBack method runs.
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

        // Cancel follows the callbacks on every tap of either image.
        cancel();
    }

    /**
     * Declares the same two callbacks as CustomDialog.IBack, but addListener accepts only that
     * other interface.
     */
    @Deprecated
    public interface IBack {
        @Deprecated
        void onBackCancel();

        @Deprecated
        void onBackOK();
    }

}
