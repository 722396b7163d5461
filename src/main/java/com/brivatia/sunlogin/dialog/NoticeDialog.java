/*
 * Shows a notice with a title, a message, an OK button and a cancel button, wiring both buttons
 * once in the constructor so the setters can change texts and the OK callback before or after
 * showing. The cancel button always dismisses. The OK button only forwards BUTTON_POSITIVE to the
 * listener stored last by setButton or setBtnOkClick, which share one field.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class NoticeDialog extends Dialog {

    private Button btnOk,btnCancel;
    private TextView mTitle, mMessage;
    /**
     * getId returns whatever setId stored, or 0 if setId was never called.
     */
    private int mId;
    private DialogInterface.OnClickListener mOkListener;
    private View mView;

    public NoticeDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        // The layout is inflated with a null parent, so its views can be looked up and configured
        // before onCreate attaches it through setContentView.
        mView =  LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        mMessage = (TextView) mView.findViewById(R.id.dialog_notice_content_text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnCancel =(Button) mView.findViewById(R.id.button_cancle);
        // The OK button never closes the dialog itself, so the listener must dismiss it if needed.
        btnOk.setOnClickListener(view -> {
            if (mOkListener != null) {
                mOkListener.onClick(NoticeDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // dismiss() closes the dialog without cancel(), so an OnCancelListener is not called from
        // this button.
        btnCancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Back press and outside taps are both disabled, so only the buttons or calling code can
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * gravity is applied to the message text, so pass android.view.Gravity values such as
     * Gravity.CENTER.
     */
    public void setMessageText(String message, int gravity) {
        mMessage.setText(message);
        mMessage.setGravity(gravity);
    }

    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener) {
        // Only BUTTON_POSITIVE is handled; any other button id is ignored. A null text keeps the
        // current label.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {//设置OK按钮
            mOkListener = listener;
            if (text != null) {
                btnOk.setText(text);
            }
        }
    }

    /**
     * This replaces the same listener that setButton stores, but leaves the button label as it is.
     */
    public void setBtnOkClick(DialogInterface.OnClickListener listener) {
        mOkListener = listener;
    }

    public void setOKText(String okText){
        btnOk.setText(okText);
    }

    public void setCancelText(String text){
        btnCancel.setText(text);
    }

    /**
     * showMode goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setCancelShowMode(int showMode){
        btnCancel.setVisibility(showMode);
    }
}
