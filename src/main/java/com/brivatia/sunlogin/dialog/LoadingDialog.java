/*
 * Shows a loading indicator with a tip text that can close itself after an optional timeout.
 * setTimeOut stores a delay in milliseconds, onShow posts a delayed message with it, and the
 * handler calls the timeout listener and dismisses if the dialog is still showing when the message
 * arrives. dismissLoadingDialog removes the pending message and the listener before closing, so a
 * caller's own close through it never triggers onTimeOut.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.LogUtil;

public class LoadingDialog extends Dialog implements DialogInterface.OnShowListener{
    private static final String TAG = LoadingDialog.class.getSimpleName();
    private View mView;
    private TextView mMessage;
    private OnTimeoutListener mOnTimeoutListener;
    private static final int TIME_OUT_MSG = 1;

    /**
     * 默认不设置超时，如果设置超时需要在 LoadingDialog show 前设置超时时间
     */
    private int timeOut;

    /**
     * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that builds the dialog, which must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == TIME_OUT_MSG) {
                // Listener first, then dismiss, and only if the dialog is still showing; a message
                // arriving after the dialog was already closed does nothing.
                if (isShowing()) {
                    if (null != mOnTimeoutListener) {
                        mOnTimeoutListener.onTimeOut();
                    }
                    dismiss();
                }
            }

        }
    };


    @Override
    public void onShow(DialogInterface dialog) {
        // Example: setTimeOut(5000) before show posts the message 5000 ms after the dialog
        // appears. A negative value other than -1 is treated by Handler as no delay.
        if (timeOut != -1 && null != mHandler) {
            LogUtil.i(TAG, "mHandler " + timeOut);
            mHandler.sendEmptyMessageDelayed(TIME_OUT_MSG, timeOut);
        }
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);
        mMessage = (TextView) mView.findViewById(R.id.tipTextView);
        timeOut = -1;
    }

    public LoadingDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Registers the timeout hook. A later setOnShowListener call from outside would replace it
        // and turn the timeout off.
        setOnShowListener(this);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void setTips(CharSequence tipText) {
        if (mMessage != null) {
            mMessage.setText(tipText);
        }
    }

    public void setTips(int text) {
        if (mMessage != null) {
            mMessage.setText(text);
        }
    }

    public void setTimeOut(int time) {
        timeOut = time;
    }

    public void setOnTimeoutListener(OnTimeoutListener l) {
        this.mOnTimeoutListener = l;
    }

    /**
     * 关闭loading
     */
    public void dismissLoadingDialog() {
        if (null != mHandler) {
            mHandler.removeMessages(TIME_OUT_MSG);
            // The listener is dropped as well, so this instance needs setOnTimeoutListener again
            // before another timed show.
            mOnTimeoutListener = null;
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnTimeoutListener {
        void onTimeOut();
    }


}
