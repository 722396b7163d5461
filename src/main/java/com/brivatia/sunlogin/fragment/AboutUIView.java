/*
 * Shows the About screen: the app version, a website link that opens only with an active network,
 * and an upgrade-check button. The first click asks the hosting Main activity to check for a new
 * version and keeps the UpgradeDialog it returns. Later clicks only show that dialog again. The
 * listener callbacks move the button between the checking, check-upgrade, upgrade and
 * latest-version states. The dialog is dismissed when the fragment UI changes or the fragment is
 * destroyed.
 */
package com.brivatia.sunlogin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.UpgradeDialog;
import com.brivatia.sunlogin.interfaces.IVersionCheckActionListener;
import com.brivatia.sunlogin.pojo.UpgradeInfo;
import com.brivatia.sunlogin.utils.NetWorkUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.WebOperationUtils;

public class AboutUIView extends FragmentUI {
	private View mView;
	Button checkUpgrade;
	private  Main main; 
	private UpgradeDialog upgradeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be Main; any other host throws ClassCastException
		// here.
		main = (Main) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept, so initView and its listeners run only on the first
		// onCreateView.
		if (null == mView) {
			mView = inflater.inflate(R.layout.about_view, null);
			initView();
		}
		return mView;
	}


	private void initView() {
		TextView title = (TextView) mView
				.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.about);
		TextView tv = (TextView) mView.findViewById(R.id.version_info);
		// The version name gets a "V" prefix, e.g. "V1.2".
		tv.setText("V" + UIUtils.getAppVersionName(getActivity()));
		mView.findViewById(R.id.website).setOnClickListener(view -> {
            if (NetWorkUtil.hasActiveNet(getActivity())) {
                WebOperationUtils.redirectURL("http://www.remote-desktop.example",
                        getActivity());
            } else {
                showToast(R.string.network_unconnected);
            }
        });

		checkUpgrade = (Button) mView.findViewById(R.id.check_upgrade);
		
		checkUpgrade.setOnClickListener(view -> {
            // The button is disabled and shows the checking text before the check starts, so
            // repeated taps do nothing meanwhile.
            setUpgrade(true);
            if (upgradeDialog == null) {
                upgradeDialog = main.checkVersion(false, new IVersionCheckActionListener() {

                    @Override
                    public void onCheckFinish() {
                        // setLastVersion must run after checkUpgradeEnable: it disables the button
                        // again and replaces the text that was just reset.
                        checkUpgradeEnable();
                        setLastVersion();
                    }

                    @Override
                    public void onCheckNext(UpgradeInfo info) {
                        checkUpgradeEnable();
                    }

                    @Override
                    public void onUpdateCancel() {
                        checkUpgradeEnable();
                    }

                    @Override
                    public void onUpdate(UpgradeInfo info) {
                        // The button is left enabled with the upgrade label instead of returning
                        // to the check state.
                        checkUpgrade.setEnabled(true);
                        checkUpgrade.setText(R.string.upgrade);
                    }

                });

            } else {
                // A dialog already exists, so no new check runs; the button is reset and the
                // stored dialog is shown again.
                checkUpgradeEnable();
                if (null != upgradeDialog) {
                    upgradeDialog.show();
                }
            }
        });
	}
	
	/**
	 * 关闭对话框
	 */
	private void dismissDialog(){
		if (upgradeDialog==null) {
			return;
		}
		if (upgradeDialog.isShowing()) {
			upgradeDialog.dismiss();
		}
	}
	
	/**
	 * 检查中时禁用按钮并显示检查提示
	 */
	private void setUpgrade(boolean checking) {
		// Passing false only re-enables the button and leaves the text as it is, which is why
		// checkUpgradeEnable sets the text itself.
		checkUpgrade.setEnabled(!checking);
		if (checking) {
			checkUpgrade.setText(R.string.checking);
		}
	}

	final void checkUpgradeEnable() {
		setUpgrade(false);
		checkUpgrade.setText(R.string.check_upgrade);
	}
	
	final void setLastVersion() {
		checkUpgrade.setEnabled(false);
		checkUpgrade.setText(R.string.last_version_info);
	}
	
	@Override
	public void onFragmentUIChange() {
		super.onFragmentUIChange();
		// Closes an open dialog when this page is switched away from; it returns at once if no
		// check has ever run.
		dismissDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

}
