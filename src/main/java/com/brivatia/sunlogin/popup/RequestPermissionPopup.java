/*
 * Full-screen popup showing a permission notice with a settings button and a close button.
 * Settings calls the registered listener, if any, and then dismisses; close only dismisses. The
 * device-info and storage sections are hidden when BuildConfig.hasQ() returns true.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.BuildConfig;

public class RequestPermissionPopup extends Popup implements View.OnClickListener {

    private OnRequestPermissionListener mListener;

    public RequestPermissionPopup(Context context) {
        super(context, R.layout.request_permission_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Runs after onInitView, because the super constructor already called it; the transparent
        // background replaces the null one set by Popup.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        View devicePermission = view.findViewById(R.id.device_info_permission_view);
        View storagePermission = view.findViewById(R.id.storage_permission_view);
        if (BuildConfig.hasQ()) {
            devicePermission.setVisibility(View.GONE);
            storagePermission.setVisibility(View.GONE);
        }
        view.findViewById(R.id.to_Setting).setOnClickListener(this);
        view.findViewById(R.id.close_view).setOnClickListener(this);
    }

    public void setOnRequestPermissionListener(OnRequestPermissionListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show(View token) {
        setAnimationStyle(R.style.anim_popup_dir);
        this.showAtLocation(token, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_Setting) {
            // With no listener set, the popup still dismisses.
            if (mListener != null) {
                mListener.onPermissionRequest();
            }
            this.dismiss();
        } else if (id == R.id.close_view) {
            this.dismiss();
        }
    }

    /**
     * 申请权限监听器
     */
    public interface OnRequestPermissionListener {
        void onPermissionRequest();
    }
}
