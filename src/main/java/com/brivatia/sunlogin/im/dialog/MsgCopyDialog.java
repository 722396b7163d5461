/*
 * Full-width popup that offers a copy action for a chat message. The layout is inflated and wired
 * in the constructor and attached in onCreate. A tap on its copy view goes to the listener stored
 * by setOnCopyClickListener, and then the dialog closes.
 */
package com.brivatia.sunlogin.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;

public class MsgCopyDialog extends Dialog implements View.OnClickListener {

    private View mView;
    private DialogInterface.OnClickListener listener;

    public MsgCopyDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public MsgCopyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        mView = inflater.inflate(R.layout.dialog_im_msg_copy, null);
        // Only the copy view gets this dialog as its click listener, so onClick sees no other
        // view.
        mView.findViewById(R.id.tv_copy).setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(true);
        Window dialogWindow = this.getWindow();
        // With no window, the sizing below is skipped and the theme's size stays.
        if (dialogWindow == null) return;
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Stretches the dialog to the full window width, while its height follows the content.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    public void setOnCopyClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        if (listener != null) {
            // The clicked view's id is passed as the which argument, so a listener receives
            // R.id.tv_copy.
            listener.onClick(this, view.getId());
        }
        // Dismisses on every click, whether or not a listener is set.
        dismiss();

    }
}
