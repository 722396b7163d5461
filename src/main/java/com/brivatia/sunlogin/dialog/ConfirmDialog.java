/*
 * Shows a single-button notice with a title and message that only its OK button can close, because
 * back presses and outside taps are both disabled in onCreate. The view is inflated in the
 * constructor, so the setters work before show. A tap cancels the dialog first and then calls the
 * stored OK listener, if any, with BUTTON_POSITIVE.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class ConfirmDialog extends Dialog {

    private TextView mTitle;
    private TextView mMessage;
    private Button btnOk;

    private View mView;
    private DialogInterface.OnClickListener mOkListener;
    private int mId;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.g_confirm_dialog_content, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        // Cancel runs before the listener here, so the listener sees a dialog that is already
        // closing; if the listener shows it again, nothing afterwards closes it.
        btnOk.setOnClickListener(view -> {
            cancel();
            if (null != mOkListener) {
                mOkListener.onClick(this, BUTTON_POSITIVE);
            }
        });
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
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Gravity and the window animation style are applied directly on the window.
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

    public void setButton(int whichButton, CharSequence text,
                          OnClickListener listener) {
        // Only BUTTON_POSITIVE is handled; any other which value leaves the dialog unchanged. A
        // null text keeps the current label, but the listener is still replaced, even by null.
        if (whichButton == BUTTON_POSITIVE) {
            mOkListener = listener;
            if (null != text) {
                btnOk.setText(text);
            }
        }
    }

    public void setBtnOkClick(OnClickListener listener) {
        // Replaces only the listener and leaves the label as it is.
        mOkListener = listener;
    }

    public void setOKText(String ok) {
        btnOk.setText(ok);
    }

}
