/*
 * Builds the settings screen, inflating its layout once and reusing that view whenever the view is
 * recreated. A toggle mirrors the album-saving preference kept in AppStoreConfig and may start a
 * storage permission request, whose subscription is kept in a field so onDestroy can dispose it.
 * The other rows open fragments through startFragment or load web pages through WebOperationUtils.
 * The guide row first checks for a network connection.
 */
package com.brivatia.sunlogin.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.NetWorkUtil;
import com.brivatia.sunlogin.utils.PermissionUtils;
import com.brivatia.sunlogin.utils.Subscribe;
import com.brivatia.sunlogin.utils.WebOperationUtils;

import io.reactivex.disposables.Disposable;

/**
 * 设置界面
 */
public class SettingUIView extends FragmentUI {

    private Main main;
    private View mView;
    private Disposable requestPermission;

    public SettingUIView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a Main; any other host makes this cast throw
        // ClassCastException.
        main = (Main) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the same view, so initView and its
        // listeners run once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.setting_ui_view, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.setting);
        final ToggleButton toggleButton = (ToggleButton) mView.findViewById(R.id.switch_screen_shot);
        // Set before the listener is attached, so loading the stored value does not write it back.
        toggleButton.setChecked(AppStoreConfig.isInsertAlbum(getActivity()));
        // Saving the album preference needs storage write permission. Without it, turning it on
        // starts a request and its outcome overwrites the stored value.
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && !PermissionUtils.hasStoragePermission(getActivity())) {
                // Only the latest subscription is kept in the field; each new request replaces the
                // reference that onDestroy disposes.
                requestPermission = PermissionUtils.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe((granted) -> {
                    // The emitted value is not read: any emission checks the toggle and stores
                    // true, and only an error stores false. setChecked fires this listener again
                    // whenever it changes the state; turned off, it asks for nothing.
                    toggleButton.setChecked(true);
                    AppStoreConfig.setInsertAlbum(true, getActivity());
                }, (throwable) -> {
                    toggleButton.setChecked(false);
                    AppStoreConfig.setInsertAlbum(false, getActivity());
                });
            }
            // Runs on every change, including right after a request starts, so true is stored at
            // once and stays until the request callback writes its result.
            AppStoreConfig.setInsertAlbum(isChecked, getActivity());
        });
        View guideView = mView.findViewById(R.id.guide_view);
        guideView.setOnClickListener(v -> {
            if (NetWorkUtil.hasActiveNet(getActivity())) {
                Bundle bundle = new Bundle();
                // TargetWebViewUI reads this same key in onCreate to find the page to load.
                bundle.putString("TARGET_URL", "https://guide.example/im/guide");
                startFragment(TargetWebViewUI.class, bundle);
            } else {
                // With no active network nothing is opened; only the toast is shown.
                showToast(R.string.network_unconnected);
            }
        });
        mView.findViewById(R.id.clear_cache).setOnClickListener(v -> startFragment(ClearCacheUIView.class, null));
        mView.findViewById(R.id.oray_private_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebOperationUtils.toLoadURL(SettingUIView.this, "http://link.example/HHrIXt");
            }
        });
        mView.findViewById(R.id.oray_register_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebOperationUtils.toLoadURL(SettingUIView.this, "http://link.example/JHJHrq");
            }
        });
        mView.findViewById(R.id.about_view).setOnClickListener(v -> startFragment(AboutUIView.class, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestPermission is still null here if the toggle never started a request.
        Subscribe.disposable(requestPermission);
    }
}
