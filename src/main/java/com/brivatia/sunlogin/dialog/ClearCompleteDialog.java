/*
 * Shows a brief notice from the clear_cache_dialog layout that closes itself one second after
 * show, or earlier by the back key, since it is cancelable.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.Subscribe;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ClearCompleteDialog extends Dialog {

    private Disposable disposable;
    private View mView;

    public ClearCompleteDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.clear_cache_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window closes, on both the timer path and a manual close, with the
        // subscription stored by the most recent show.
        Subscribe.disposable(disposable);
    }

    @Override
    public void show() {
        super.show();
        // Each show schedules one cancel a second later; cancel ends in the dismiss override
        // above, which hands this subscription to Subscribe.disposable.
        disposable =
                Flowable.just(true)
                        .delay(1, TimeUnit.SECONDS)
                        .subscribe(aBoolean -> cancel());
    }
}
