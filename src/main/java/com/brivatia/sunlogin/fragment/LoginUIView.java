/*
 * Main screen after the guide: it requests a fast code, shows it formatted, lets the user copy or
 * share it, and opens history and settings. Once a fast code arrives it fetches a RongCloud token
 * and connects IM, and it acts as the user-info provider for the IM kit. On resume it runs a
 * version check once, and when that finishes or the update is cancelled it loads the user policy
 * if consent was already given, then walks through policy consent, runtime permissions and a
 * notification prompt. isRequestSuccess gates history, share and copy, and onDestroy disposes the
 * two Rx subscriptions.
 */
package com.brivatia.sunlogin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.callback.RequestFastCodeCallBack;
import com.brivatia.sunlogin.dialog.NoticeDialog;
import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.im.RetryConnect;
import com.brivatia.sunlogin.im.interfaces.RongConnectCallBack;
import com.brivatia.sunlogin.im.manager.RongImWrapper;
import com.brivatia.sunlogin.interfaces.IVersionCheckActionListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.jsonparse.JsonParse;
import com.brivatia.sunlogin.pojo.UpgradeInfo;
import com.brivatia.sunlogin.popup.RequestPermissionPopup;
import com.brivatia.sunlogin.popup.ShareFastCodePopup;
import com.brivatia.sunlogin.popup.UserPolicyPermissionDialog;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.BuildConfig;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.NetWorkUtil;
import com.brivatia.sunlogin.utils.PermissionUtils;
import com.brivatia.sunlogin.utils.RemoteHelpUtils;
import com.brivatia.sunlogin.utils.RequestServiceUtils;
import com.brivatia.sunlogin.utils.SPUtils;
import com.brivatia.sunlogin.utils.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.wrapper.RongYunManager;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class LoginUIView extends FragmentUI implements UserDataProvider.UserInfoProvider {
    /**
     * Copy and share read this view's displayed text, so they send the formatted code, not the raw
     * one.
     */
    private TextView fastCodeView;
    private UserPolicyPermissionDialog userPolicyPermissionDialog;
    private RequestPermissionPopup requestPermissionDialog;
    private NoticeDialog notificationDialog;
    private ShareFastCodePopup fastCodePopup;
    private NoticeDialog confirmDialog;
    private View mView;
    private Main main;
    private boolean versionChecked;
    private boolean notificationShowed;
    /**
     * True between onGotFastCode and onDisConnected; history, share and copy clicks are ignored
     * while it is false.
     */
    private boolean isRequestSuccess;
    /**
     * Set true only when a connection succeeds and not reset in this class, so after one success
     * later fast codes do not fetch a new token.
     */
    private boolean isRongYunConnected;
    private Disposable rongYunToken;
    private View contentView;
    private String mCurrentUserId;
    private Disposable requestPolicy;
    private boolean isAcceptUserPolicy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.login, null);
            initView();
        }
        return mView;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // The same preference key is written when the user agrees, so consent given once skips the
        // policy dialog on later launches.
        isAcceptUserPolicy = SPUtils.getBoolean("REQUEST_POLICY_PERMISSION", false, getActivity());
        // The activity's root content view, used as the anchor for the policy and permission
        // popups.
        contentView = getActivity().findViewById(android.R.id.content);
        mView.findViewById(R.id.history).setOnClickListener(v -> {
            if (!isRequestSuccess) {
                return;
            }
            startFragment(HistoryUIView.class, null);
        });
        mView.findViewById(R.id.setting).setOnClickListener(v -> {
            startFragment(SettingUIView.class, null);
        });
        mView.findViewById(R.id.share_fastcode).setOnClickListener(v -> {
            if (!isRequestSuccess) {
                return;
            }
            if (fastCodePopup == null) {
                fastCodePopup = new ShareFastCodePopup(getActivity());
            }
            fastCodePopup.share(mView, getString(R.string.share_info,
                    fastCodeView.getText()));
        });
        fastCodeView = (TextView) mView.findViewById(R.id.fastcode);
        fastCodeView.setOnClickListener(v -> {
            if (!isRequestSuccess) {
                return;
            }
            UIUtils.CopyClip(
                    getString(R.string.share_info, fastCodeView.getText()),
                    getActivity());
        });
        RemoteHelpUtils remoteHelpUtils = new RemoteHelpUtils();
        // On each fast code the code is stored, the Wi-Fi state is passed to the native client,
        // the actions are unlocked and the formatted code is displayed.
        remoteHelpUtils.prepareGetFastCode(new RequestFastCodeCallBack() {
            @Override
            public void onGotFastCode(String fastCode) {
                // This must happen before getRongYunToken, which reads the fast code back from
                // AppStoreConfig instead of taking it as an argument.
                AppStoreConfig.setFastCode(fastCode, ContextHolder.getContext());
                RemoteClientJNI.getInstance().setWifiStatus(NetWorkUtil.isUsingWifi(getActivity()));
                isRequestSuccess = true;
                String formatCode = UIUtils.formatFastCode(fastCode);
                fastCodeView.setText(formatCode);
                if (!isRongYunConnected) {
                    getRongYunToken();
                }
            }

            @Override
            public void onDisConnected() {
                isRequestSuccess = false;
                // Restores the placeholder text and locks the actions again until a new code
                // arrives.
                fastCodeView.setText(R.string.requesting);

            }
        });
    }

    /**
     * 请求权限
     */
    private void doRequestPermission() {
        if (!isAcceptUserPolicy) {
            if (userPolicyPermissionDialog == null)
                userPolicyPermissionDialog = new UserPolicyPermissionDialog(getActivity());
            // The listener is set again on each call, replacing any earlier one on the reused
            // dialog.
            userPolicyPermissionDialog.setOnUserPolicyListener(new UserPolicyPermissionDialog.UserPolicyListener() {

                @Override
                public void onAgreePolicy() {
                    isAcceptUserPolicy = true;
                    SPUtils.putBoolean("REQUEST_POLICY_PERMISSION", true, getActivity());
                    if (main != null) {
                        main.agreeUserPolicy();
                        main.policyInitUM();
                    }
                    if (!BuildConfig.hasM() || getActivity() == null) {
                        // 小于6.0,直接请求通知栏，否则先请求权限
                        notificationSetting();
                    } else {
                        requestPermissionDialog = new RequestPermissionPopup(getActivity());
                        requestPermissionDialog.setOnRequestPermissionListener(() ->
                                PermissionUtils.requestAllPermission(getActivity(), () -> notificationSetting()));
                        requestPermissionDialog.show(contentView);
                    }
                }

                @Override
                public void onCancelPolicy() {
                    // The notice is built once and reused; closing it leaves the policy dialog as
                    // it was, so the user can still agree.
                    if (confirmDialog == null) {
                        confirmDialog = new NoticeDialog(getActivity());
                        confirmDialog.setTitleText(getString(R.string.g_dialog_title));
                        confirmDialog.setMessageText(getString(R.string.policy_cancel_tips),
                                Gravity.START);
                        confirmDialog.setOKText(getString(R.string.i_know));
                        confirmDialog.setCancelShowMode(View.GONE);
                        confirmDialog.setBtnOkClick((dialog, which) -> {
                            confirmDialog.dismiss();
                        });
                    }
                    if (confirmDialog != null && !confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                }

                @Override
                public void doRequestPolicy(String url) {
                    // Without an active network only a toast is shown and the policy dialog stays
                    // open.
                    if (NetWorkUtil.hasActiveNet(getActivity())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("TARGET_URL", url);
                        startFragment(TargetWebViewUI.class, bundle);
                        userPolicyPermissionDialog.dismiss();
                    } else {
                        showToast(R.string.network_unconnected);
                    }
                }
            });
            // Showing only when not already visible keeps repeated calls from stacking the dialog.
            if (userPolicyPermissionDialog != null && !userPolicyPermissionDialog.isShowing()) {
                userPolicyPermissionDialog.show(contentView);
            }
        } else {
            // 同意过用户协议,直接弹窗询问是否通知
            notificationSetting();
        }
    }

    /**
     * 判断当前用户是否开启了通知栏
     */
    private boolean isNotificationsEnabled() {
        return NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
    }

    /**
     * 未开启通知时弹窗引导用户前往设置
     */
    private void notificationSetting() {
        // Returns early when notifications are on or the prompt was already dismissed once in this
        // instance, closing any open prompt, which covers a user who enabled notifications in
        // settings and came back.
        if (isNotificationsEnabled() || notificationShowed) {
            if (notificationDialog != null && notificationDialog.isShowing()) {
                notificationDialog.dismiss();
            }
            return;
        }
        if (notificationDialog == null) {
            notificationDialog = new NoticeDialog(getActivity());
        }
        notificationDialog.setTitleText(getString(R.string.g_dialog_title));
        notificationDialog.setMessageText(getString(R.string.permission_notification), Gravity.CENTER_HORIZONTAL);
        notificationDialog.setOKText(getString(R.string.notice_agree));
        notificationDialog.setCancelText(getString(R.string.next_notice));
        notificationDialog.setBtnOkClick((dialog, which) -> {
            Intent mIntent = new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens the system app-details settings page for this package, where notifications can
            // be switched on.
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            getActivity().startActivity(mIntent);
        });
        // Any dismissal, by either button, counts as shown, so the prompt does not return while
        // this fragment lives.
        notificationDialog.setOnDismissListener(dialogInterface -> notificationShowed = true);
        notificationDialog.show();
    }

    /**
     * 请求用户协议
     */
    private void requestPolicyUpdate() {
        // The policy is fetched, parsed, delivered on the scheduler chosen by Subscribe and passed
        // to Main; failures are only logged. The Disposable is kept so onDestroy can cancel it.
        requestPolicy = RequestServiceUtils.getPolicy(getActivity())
                .map(JsonParse::parseUserPolicy)
                .compose(Subscribe.switchSchedulers())
                .subscribe(policy -> {
                    ((Main) getActivity()).setUserPolicy(policy);
                }, throwable -> {
                    LogUtil.i("SunloginRemoteHelp", "requestPolicy throwable " + throwable.getMessage());
                });
    }

    /**
     * 当UI界面发生改变时隐藏弹窗
     */
    @Override
    public void onFragmentUIChange() {
        super.onFragmentUIChange();
        dismissDialog();
    }

    /**
     * 获取融云token
     */
    private void getRongYunToken() {
        // The chain first resolves a target record from the fast code, then requests a token for
        // its slave chat id; failures in either step go through RetryConnect before the error
        // handler logs them.
        String fastCode = AppStoreConfig.getFastCode(getActivity());
        rongYunToken = RongYunManager
                .getRongYunTargetId(fastCode, getActivity())
                .flatMap(targetInfo -> RongYunManager.getRongYunToken(targetInfo.getSlaveChatId(), fastCode))
                .retryWhen(new RetryConnect(2, 3000L))
                .compose(Subscribe.switchSchedulers())
                .subscribe(tokenInfo -> {
                    LogUtil.i("SunloginRemoteHelp", "tokenInfo>>>" + tokenInfo);
                    connectRongYun(tokenInfo.getToken());
                }, throwable -> {
                    LogUtil.i("SunloginRemoteHelp", "tokenInfo error>>>" + throwable.getMessage());
                });
    }

    /**
     * 连接融云服务
     */
    private void connectRongYun(String token) {
        // The provider is registered before connecting so that user lookups during and after the
        // connection reach getUserInfo below.
        RongUserInfoManager.getInstance().setUserInfoProvider(this, false);
        RongImWrapper.connect(token, new RongConnectCallBack() {
            @Override
            public void onSuccess(String userid) {
                isRongYunConnected = true;
                mCurrentUserId = userid;
                UserInfo info = RongUserInfoManager.getInstance().getUserInfo(
                        userid);
                LogUtil.i("SunloginRemoteHelp", "connectRongServer 成功: " + info.getUserId() + "userName" + info.getName());
                main.setRongConnected(true);
            }

            @Override
            public void onFailed(RongIMClient.ConnectionErrorCode errorCode) {
                LogUtil.i("SunloginRemoteHelp", "connectRongServer erro: " + errorCode);
                main.setRongConnected(false);
                // An incorrect token starts a full new token fetch, which connects again on
                // success; timeouts and other errors are only logged and not retried here.
                if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                    getRongYunToken();
                } else if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                    LogUtil.i("SunloginRemoteHelp", "rongyun connect timeout");
                } else {
                    LogUtil.i("SunloginRemoteHelp", "rongyun connect failed");
                }
            }
        });
    }

    /**
     * 版本检测完毕后请求用户协议和权限
     */
    private void checkVersionLater() {
        // 已同意用户协议时请求用户协议信息
        if (isAcceptUserPolicy) {
            // Policy details are loaded only after earlier consent, while doRequestPermission runs
            // in both cases and shows the consent dialog when needed.
            requestPolicyUpdate();
        }
        // 请求权限
        doRequestPermission();
    }

    /**
     * 按返回键时候需要隐藏请求权限弹窗
     */
    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the permission popup is showing; otherwise the base class
        // decides.
        if (requestPermissionDialog != null && requestPermissionDialog.isShowing()) {
            requestPermissionDialog.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 隐藏Dialog
     */
    private void dismissDialog() {
        // Only the notification dialog and the share popup are closed here; the policy, permission
        // and confirm dialogs are left as they are.
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
        }
        if (fastCodePopup != null && fastCodePopup.isShowing()) {
            fastCodePopup.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = (Main) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 版本升级检测
        if (!versionChecked) {
            // versionChecked keeps the check from rerunning on every resume. onCheckNext and
            // onUpdate set the flag but do not call checkVersionLater, so the consent and
            // permission flow follows only a finished check or a cancelled update.
            main.checkVersion(true, new IVersionCheckActionListener() {

                @Override
                public void onCheckNext(UpgradeInfo info) {
                    versionChecked = true;
                }

                @Override
                public void onUpdateCancel() {
                    versionChecked = true;
                    checkVersionLater();
                }

                @Override
                public void onUpdate(UpgradeInfo info) {
                    versionChecked = true;
                }

                @Override
                public void onCheckFinish() {
                    versionChecked = true;
                    checkVersionLater();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a later onResume on this same instance runs the version check again.
        versionChecked = false;
        dismissDialog();
        Subscribe.disposable(rongYunToken, requestPolicy);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // An empty id or the connected user's own id gets the formatted fast code as display name;
        // any other id gets the peer name held by Main, and both use an empty portrait Uri.
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, mCurrentUserId)) {
            String fastCode = UIUtils.formatFastCode(AppStoreConfig.getFastCode(getActivity()));
            LogUtil.i("SunloginRemoteHelp", "fastCode" + fastCode);
            return new UserInfo(userId, fastCode, Uri.parse(""));
        } else {
            return new UserInfo(userId, Main.getPeerName(), Uri.parse(""));
        }
    }
}
