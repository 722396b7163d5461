/*
 * Asks the server whether a newer app version exists and shows an upgrade dialog that can send the
 * user to the app store. checkVersion makes the request only when a network is active and reports
 * the result through the listener. showUpdateDialog can store a declined version under
 * CURRENT_VERSION so that later prompts for that version are skipped.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.UpgradeDialog;
import com.brivatia.sunlogin.interfaces.IUpdateDialogClickListener;
import com.brivatia.sunlogin.interfaces.IVersionCheckResultListener;
import com.brivatia.sunlogin.jsonparse.JsonParse;
import com.brivatia.sunlogin.pojo.UpgradeInfo;

public class VersionCheckUtil {
	
	public static void checkVersion(Context context, FragmentUI fragmentUI, IVersionCheckResultListener iVersionCheckResultListener){
		// When offline, the listener is never called. Only a toast is shown, and only when
		// fragmentUI is not null.
		if(NetWorkUtil.hasActiveNet(context)){
			requestUpgradeInfo(context, iVersionCheckResultListener);
		}else if (fragmentUI != null) {
			fragmentUI.showToast(R.string.network_unconnected);
		}
	}
	
	private static void requestUpgradeInfo(Context context, IVersionCheckResultListener iVersionCheckResultListener){
		String versionName = UIUtils.getAppVersionName(context);
		RequestServiceUtils.checkUpgrade(versionName)
				.map(JsonParse::parseDownloadInfo)
				.compose(Subscribe.switchSchedulers())
				.subscribe(upgradeInfo -> {
					if (iVersionCheckResultListener != null) {
						if (isShowUpgradeDialog(upgradeInfo)) {
							iVersionCheckResultListener.onNewVersion(upgradeInfo);
						} else {
							iVersionCheckResultListener.onLatestVersion();
						}
					}
				}, throwable -> {
					// A failed request or parse is also reported as onLatestVersion, so callers
					// can't tell an error from being up to date.
					if (iVersionCheckResultListener != null) {
						iVersionCheckResultListener.onLatestVersion();
					}
				});
	}
	
	
	public static UpgradeDialog showUpdateDialog(Context context, UpgradeInfo info, boolean isShow, IUpdateDialogClickListener iUpdateDialogClickListener){
		// With isShow set, a version the user already declined is skipped: onCancelSelected fires
		// and null is returned, so callers must handle a null dialog.
		if(isShow){
			String currentVersion=SPUtils.getString("CURRENT_VERSION","",context);
			if(!TextUtils.isEmpty(currentVersion)&&currentVersion.equals(info.getNewVersionInfo())){
				if (iUpdateDialogClickListener != null) {
					iUpdateDialogClickListener.onCancelSelected();
				}
				return null;
			}
		}
		UpgradeDialog upgradeDialog = new UpgradeDialog(context);
		upgradeDialog.updateUpgradeInfo(info).setPositiveButton((dialog, which) -> {
			UIUtils.OpenMarket(context);
			if (iUpdateDialogClickListener != null) {
				iUpdateDialogClickListener.onConfirmSelected(info);
			}
		}).setNegativeButton((dialog, which) -> {
			// The version is recorded only when isShow is set, so a dialog opened with isShow
			// false doesn't suppress later prompts.
			if(isShow){
				SPUtils.putString("CURRENT_VERSION",info.getNewVersionInfo(),context);
			}
		}).show();
		upgradeDialog.setOnDismissListener(dialogInterface -> {
			if (iUpdateDialogClickListener != null) {
				iUpdateDialogClickListener.onCancelSelected();
			}
		});
		return upgradeDialog;
	}

	private static boolean isShowUpgradeDialog(UpgradeInfo upgradeInfo) {
		// An upgrade is offered only when the upgrade flag is set and a non-empty download URL is
		// present.
		return upgradeInfo != null
				&& upgradeInfo.isUpgrade()
				&& !TextUtils.isEmpty(upgradeInfo.getUpgradeUrl());
	}

}
