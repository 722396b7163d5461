/*
 * Shows a timeout notice with one button that closes itself three seconds after each show unless
 * it is closed sooner. show starts a one-shot timer, the public isShowing flag records whether
 * this class considers the dialog open, and dismiss clears the flag and passes the timer to
 * Subscribe.disposable. The timer callback checks the flag before dismissing, so a dialog already
 * closed by its button is not dismissed a second time.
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
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.Subscribe;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ConnectTimeoutDialog extends Dialog {

    private TextView mTitle;
    private TextView mMessage;
    private TextView btnOk;
    private View mView;
    /**
     * Public and separate from Dialog.isShowing(); it is set to true when the timer starts and to
     * false in dismiss.
     */
    public boolean isShowing;
    private Disposable countDown;
    private DialogInterface.OnClickListener mBtnListener;

    public ConnectTimeoutDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.connect_timeout_dialog, null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (TextView) mView.findViewById(R.id.button_ok);
        // The listener runs before cancel, so it still sees the dialog open; cancel then ends in
        // the dismiss override below.
        btnOk.setOnClickListener(view -> {
            if (null != mBtnListener) {
                mBtnListener.onClick(this, BUTTON_POSITIVE);
            }
            cancel();
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Together with the next line, this leaves the button or the timer as the only ways to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.START);
        dialogWindow.setWindowAnimations(R.style.popwindow_add_host);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setMessageText(String message) {
        mMessage.setText(message);
    }

    public void setButton(int whichButton, CharSequence text,
                          OnClickListener listener) {
        if (whichButton == BUTTON_POSITIVE) {
            mBtnListener = listener;
            if (null != text) {
                btnOk.setText(text);
            }
        }
    }

    public void setBtnClick(OnClickListener listener) {
        mBtnListener = listener;
    }

    public void setBtnText(String text) {
        btnOk.setText(text);
    }


    private void setShowState(boolean isShowing) {
        this.isShowing = isShowing;
    }

    private void countDownDismiss() {
        setShowState(true);
        // The first tick comes three seconds after show, and take(1) ends the stream after it, so
        // this fires at most once per show.
        countDown = Flowable.interval(3, 0, TimeUnit.SECONDS)
                .take(1)
                .compose(Subscribe.switchSchedulers())
                .subscribe(aLong -> {
                    // Example: a show at 0 s followed by a button tap at 1 s sets the flag to
                    // false through dismiss, so the tick at 3 s, if it still arrives, does
                    // nothing.
                    if (isShowing) {
                        dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setShowState(false);
        Subscribe.disposable(countDown);
    }

    @Override
    public void show() {
        super.show();
        // The countdown starts only after the window has been shown, so the three seconds count
        // from when it appears.
        countDownDismiss();
    }
}
