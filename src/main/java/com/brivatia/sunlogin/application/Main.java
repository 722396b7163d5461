package com.brivatia.sunlogin.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.brivatia.sunlogin.dialog.UpgradeDialog;
import com.brivatia.sunlogin.dialog.UserPolicyUpdateDialog;
import com.brivatia.sunlogin.fragment.CameraDisplayUI;
import com.brivatia.sunlogin.fragment.LoginUIView;
import com.brivatia.sunlogin.fragment.SplashUI;
import com.brivatia.sunlogin.interfaces.IChatStatusListener;
import com.brivatia.sunlogin.interfaces.IUpdateDialogClickListener;
import com.brivatia.sunlogin.interfaces.IVersionCheckActionListener;
import com.brivatia.sunlogin.interfaces.IVersionCheckResultListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.pojo.PluginStatus;
import com.brivatia.sunlogin.pojo.UpgradeInfo;
import com.brivatia.sunlogin.pojo.UserPolicy;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.PluginManagerUtils;
import com.brivatia.sunlogin.utils.RemoteHelpUtils;
import com.brivatia.sunlogin.utils.RemoteSpecificActionUtil;
import com.brivatia.sunlogin.utils.RequestServiceUtils;
import com.brivatia.sunlogin.utils.Subscribe;
import com.brivatia.sunlogin.utils.VersionCheckUtil;

/**
 * Launcher activity. It hosts the FragmentUI pages through its LocalManager, passes window events
 * on to the page shown, and listens for the whole app's life to the engine's plugin and chat
 * events and to the helper's requests.
 */
public class Main extends BaseActivity implements RemoteClientJNI.OnPluginStateListener, IChatStatusListener {
    /**
     * True from the helper's "desktop" plugin connecting until the session ends.
     */
    public static boolean isConnected;
    /**
     * Index of the connected "sound_chat" plugin, -1 when none.
     */
    public static int soundPluginIndex = -1;
    private static String targetUserId;
    private static String peerName;

    private LocalManager mLocalManager;
    private RemoteSpecificActionUtil mRequestUtil;
    private boolean mRongConnected;

    public static String getTargetUserId() {
        return targetUserId;
    }

    public static void setTargetUserId(String targetUserId) {
        Main.targetUserId = targetUserId;
    }

    public static String getPeerName() {
        return peerName;
    }

    public static void setPeerName(String peerName) {
        Main.peerName = peerName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        mLocalManager = new LocalManager(this, container);
        // The engine is created by the first getInstance, so its config path is set before it.
        RemoteClientJNI.initConfig(RemoteHelpUtils.getPath());
        RemoteClientJNI.getInstance().addOnPluginStateListener(this);
        RemoteClientJNI.getInstance().addOnChatStatusListener(this);
        mRequestUtil = new RemoteSpecificActionUtil(this);
        mLocalManager.startFragment(SplashUI.class, null, FragmentUI.ANIMATION_NONE, null, true);
    }

    public LocalManager getLocalManager() {
        return mLocalManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocalManager.onHostStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken back on every resume, since the chat screen takes the single request slot over.
        mRequestUtil.setOnRequestListener();
        mLocalManager.onHostResume();
    }

    @Override
    protected void onPause() {
        mLocalManager.onHostPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLocalManager.onHostStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLocalManager.removeFragment();
        RemoteClientJNI.getInstance().removeOnPluginStateListener(this);
        RemoteClientJNI.getInstance().removeOnChatStatusListener(this);
        mRequestUtil.stop();
        super.onDestroy();
    }

    /**
     * The engine reports (state, index, plugin name); state 1 is connected.
     */
    @Override
    public void OnPluginStateEvent(int state, int index, String plugin) {
        FragmentUI page = mLocalManager.getCurrentFragment();
        if ("sound_chat".equals(plugin)) {
            soundPluginIndex = state == 1 ? index : -1;
        } else if ("desktop".equals(plugin) && state == 1) {
            boolean wasConnected = isConnected;
            isConnected = true;
            PluginManagerUtils.setPluginStatus(new PluginStatus(plugin, index));
            if (!wasConnected) {
                mLocalManager.startFragment(CameraDisplayUI.class, null, page, false);
            }
        } else if ("desktop".equals(plugin) && page != null) {
            page.onPluginDisConnected(plugin);
        }
    }

    @Override
    public void onLoadWebChatSuccess() {
        FragmentUI page = mLocalManager.getCurrentFragment();
        if (page != null) {
            page.onLoadWebChatSuccess();
        }
    }

    @Override
    public void onPluginVipChannelChange() {
        FragmentUI page = mLocalManager.getCurrentFragment();
        if (page != null) {
            page.onVipChannelConnect();
        }
    }

    public boolean isRongConnected() {
        return mRongConnected;
    }

    public void setRongConnected(boolean connected) {
        mRongConnected = connected;
    }

    /**
     * Checks the backend for a newer version: the latest gives onCheckFinish; a newer one shows
     * the upgrade dialog, whose upgrade button gives onUpdate and whose closing gives
     * onUpdateCancel. The check answers later, so this returns null: a dialog of an earlier check
     * would still report to that check's listener.
     */
    public UpgradeDialog checkVersion(boolean isShow, IVersionCheckActionListener listener) {
        VersionCheckUtil.checkVersion(this, mLocalManager.getCurrentFragment(), new IVersionCheckResultListener() {
            @Override
            public void onLatestVersion() {
                listener.onCheckFinish();
            }

            @Override
            public void onNewVersion(UpgradeInfo upgradeInfo) {
                VersionCheckUtil.showUpdateDialog(Main.this, upgradeInfo, isShow, new IUpdateDialogClickListener() {
                    @Override
                    public void onCancelSelected() {
                        listener.onUpdateCancel();
                    }

                    @Override
                    public void onConfirmSelected(UpgradeInfo info) {
                        listener.onUpdate(info);
                    }
                });
            }
        });
        return null;
    }

    /**
     * Shows the changed policies, if any; agreeing tells the backend. The links open the policy
     * pages.
     */
    public void setUserPolicy(UserPolicy policy) {
        new UserPolicyUpdateDialog(this).setPositiveButton((dialog, which) -> agreeUserPolicy()).show(policy);
    }

    public void agreeUserPolicy() {
        Subscribe.On(RequestServiceUtils.setPolicy(this),
                result -> LogUtil.i("SunloginRemoteHelp", "setPolicy " + result),
                throwable -> LogUtil.i("SunloginRemoteHelp", "setPolicy throwable " + throwable.getMessage()));
    }

    /**
     * Runs the analytics init the application runs at start once consent is stored.
     */
    public void policyInitUM() {
        ((SunloginApplication) getApplication()).initPreUmengConfig();
    }

    @Override
    public void onBackPressed() {
        FragmentUI page = mLocalManager.getCurrentFragment();
        if (page == null) {
            super.onBackPressed();
        } else if (!page.onBackPressed()) {
            page.backFragment();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        FragmentUI page = mLocalManager.getCurrentFragment();
        return (page != null && page.dispatchTouchEvent(ev)) || super.dispatchTouchEvent(ev);
    }

    /**
     * The chat screen answers PLUGIN_DISCONNECTED when the helper's desktop plugin disconnected
     * there; the session then ends back at the login page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentUI page = mLocalManager.getCurrentFragment();
        if (page == null) {
            return;
        }
        page.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PluginManagerUtils.PLUGIN_DISCONNECTED_CODE && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra(PluginManagerUtils.PLUGIN_DISCONNECTED, false)) {
            mLocalManager.backToFragment(LoginUIView.class, null, page);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentUI page = mLocalManager.getCurrentFragment();
        if (page != null) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FragmentUI page = mLocalManager.getCurrentFragment();
        if (page != null) {
            page.onLowMemory();
        }
    }

    /**
     * The page shown may build the dialog itself. Otherwise ids 1000 to 1003 get a dialog built
     * from the Bundle keys of FragmentUI: 1002 has only the positive button, 1003 adds a check
     * box. Clicks go to the page's onDialogClick, with the Bundle holding the check status. These
     * dialogs are rebuilt for each show.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        FragmentUI page = mLocalManager.getCurrentFragment();
        Dialog dialog = page != null ? page.onCreateDialog(id, args) : null;
        if (dialog != null || args == null || id < FragmentUI.DIALOG_ID_POSITIVE_NEGATIVE
                || id > FragmentUI.DIALOG_ID_POSITIVE_NEGATIVE_CHECK) {
            return dialog;
        }
        DialogInterface.OnClickListener click = (d, which) -> {
            if (page != null && !page.onDialogClick(id, which, args)) {
                page.onDialogClick(id, which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(args.getString(FragmentUI.DIALOG_TITLE))
                .setMessage(args.getString(FragmentUI.DIALOG_MESSAGE))
                .setPositiveButton(args.getString(FragmentUI.DIALOG_BUTTON_POSITIVE_TEXT, getString(android.R.string.ok)), click);
        if (id != FragmentUI.DIALOG_ID_CONFIRM) {
            builder.setNegativeButton(args.getString(FragmentUI.DIALOG_BUTTON_NEGATIVE_TEXT, getString(android.R.string.cancel)), click);
            if (args.containsKey(FragmentUI.DIALOG_BUTTON_NEUTRAL_TEXT)) {
                builder.setNeutralButton(args.getString(FragmentUI.DIALOG_BUTTON_NEUTRAL_TEXT), click);
            }
        }
        if (id == FragmentUI.DIALOG_ID_POSITIVE_NEGATIVE_CHECK) {
            CheckBox check = new CheckBox(this);
            check.setText(args.getString(FragmentUI.DIALOG_BUTTON_CHECK_TEXT));
            check.setChecked(args.getBoolean(FragmentUI.DIALOG_BUTTON_CHECK_STATUS));
            check.setOnCheckedChangeListener((view, checked) -> args.putBoolean(FragmentUI.DIALOG_BUTTON_CHECK_STATUS, checked));
            builder.setView(check);
        }
        dialog = builder.create();
        dialog.setOnDismissListener(d -> removeDialog(id));
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        FragmentUI page = mLocalManager.getCurrentFragment();
        if (page != null) {
            page.onPrepareDialog(id, dialog, args);
        }
    }
}
