/*
 * Wrap-content guide popup that is dismissed by tapping its content view. Each dismissal also
 * stores false through AppStoreConfig.setScaleGuide.
 */
package com.brivatia.sunlogin.popup;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.store.AppStoreConfig;

/**
 * 捏合操作的引导
 */
public class ScaleGuidePopup extends PopupWindow {

    private Context mContext;

    public ScaleGuidePopup(Context context) {
        this.mContext = context;

        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        this.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.transparent));
        this.setFocusable(true);

        initView();
    }


    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.scale_guide_view, null);
        inflate.findViewById(R.id.content_view).setOnClickListener(view -> dismiss());
        setContentView(inflate);
    }

    @Override
    public void dismiss() {
        // The window closes first, then the flag is written; this happens on every call to
        // dismiss, including the content tap set up in initView.
        super.dismiss();
        AppStoreConfig.setScaleGuide(false, mContext);
    }

    /**
     * Shows the guide centred on the token's window.
     */
    public void show(View token) {
        this.showAtLocation(token, Gravity.CENTER, 0, 0);
    }
}
