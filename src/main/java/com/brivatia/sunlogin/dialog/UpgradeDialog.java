/*
 * Presents a new-version prompt. updateUpgradeInfo fills the version line and the description, and
 * for a forced upgrade it hides the cancel control. The two setters store callbacks that the
 * upgrade and cancel views fire, and they return this so calls chain. updateUpgradeInfo must be
 * given a non-null UpgradeInfo before the dialog is first shown, because onCreate reads its force
 * flag. Clicking upgrade leaves the dialog open, while clicking cancel notifies its listener and
 * then cancels.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.pojo.UpgradeInfo;

public class UpgradeDialog extends Dialog {
    private TextView upgradeDesc,versionInfo;
    private View mView;
    /**
     * Only updateUpgradeInfo sets this field, so it stays null until that method gets a non-null
     * argument.
     */
    private UpgradeInfo upgradeInfo;
    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;

    public UpgradeDialog(Context context){
        this(context,R.style.CustomDialogTheme);
    }

    public UpgradeDialog(Context context,int themeId) {
        super(context, themeId);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_ui, null);
        versionInfo = (TextView) mView.findViewById(R.id.version_info);
        upgradeDesc = (TextView) mView.findViewById(R.id.upgrade_info);
        View upgradeView = mView.findViewById(R.id.upgrade);
        View cancelView = mView.findViewById(R.id.cancel_upgrade);
        upgradeView.setOnClickListener(view -> {
            if (mOkListener != null){
                mOkListener.onClick(UpgradeDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // The negative listener gets BUTTON_NEGATIVE before cancel() runs, so it is told even though
        // the dialog then closes.
        cancelView.setOnClickListener(view -> {
            if (mCancelListener != null){
                mCancelListener.onClick(UpgradeDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
            cancel();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // For a forced upgrade the back press cannot close the dialog and the cancel view is
        // hidden, so the upgrade listener alone decides what happens next.
        setCancelable(!upgradeInfo.isForce());
        Window window = getWindow();
        if (window == null){
            return;
        }
        // The window is widened to the full screen width and its height fits the content. This
        // step is skipped when there is no window.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }


    public UpgradeDialog updateUpgradeInfo(UpgradeInfo upgradeInfo) {
        // A null argument leaves the stored info and the views unchanged, yet the method still
        // returns this for chaining.
        if (upgradeInfo != null){
            this.upgradeInfo = upgradeInfo;
            upgradeDesc.setText(upgradeInfo.getUpgradeInfo());
            // The version_info string resource is formatted with the new-version text as its
            // argument.
            versionInfo.setText(getContext().getString(R.string.version_info,upgradeInfo.getNewVersionInfo()));
            if (upgradeInfo.isForce()){
                View cancelView = mView.findViewById(R.id.cancel_upgrade);
                // INVISIBLE keeps the view's space in the layout. Nothing here makes the view
                // visible again if later info is not forced.
                cancelView.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    public UpgradeDialog setPositiveButton(DialogInterface.OnClickListener ok) {
        mOkListener = ok;
        return this;
    }

    public UpgradeDialog setNegativeButton(DialogInterface.OnClickListener cancel) {
        mCancelListener = cancel;
        return this;
    }
}
