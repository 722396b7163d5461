/*
 * Keeps the currently connected plugin in static state and shows at most one disconnect dialog and
 * one timeout-or-reject dialog at a time. disconnected() closes the sound plugin and the tracked
 * plugin through the native client, stops WebRTC audio, and then clears the index and status.
 */
package com.brivatia.sunlogin.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.ConnectTimeoutDialog;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.pojo.PluginStatus;

public class PluginManagerUtils {
    public static final int PLUGIN_DISCONNECTED_CODE = 10;
    public static final String PLUGIN_DISCONNECTED = "PLUGIN_DISCONNECTED";
    /**
     * Shared across the app. Null means no plugin is tracked; it is cleared by disconnected().
     */
    private static PluginStatus mPluginStatus;

    public static void setPluginStatus(PluginStatus pluginStatus) {
        mPluginStatus = pluginStatus;
    }

    public static PluginStatus getPluginStatus() {
        return mPluginStatus;
    }
    /**
     * Each flag is set when its dialog is shown and cleared only by that dialog's dismiss
     * listener.
     */
    private static boolean isShowingConnectPlugin;
    private static boolean isShowingTimeoutConnect;

    public static void disConnectPlugin(Activity context, DialogInterface.OnClickListener listener) {
        LogUtil.i("SunloginRemoteHelp","disConnectPlugin isShowingConnectPlugin " + isShowingConnectPlugin);
        // A call made while the dialog is already up is ignored, including the listener it passed.
        if (!isShowingConnectPlugin) {
            isShowingConnectPlugin = true;
            ConfirmDialog connectDialog = new ConfirmDialog(context);
            connectDialog.setTitleText(context.getString(R.string.app_name));
            connectDialog.setMessageText(context.getString(R.string.disconnected_with_remote));
            connectDialog.setBtnOkClick(listener);
            connectDialog.setOnDismissListener(dialog -> isShowingConnectPlugin = false);
            connectDialog.show();
        }
    }

    /**
     * Title, message and button text come from the caller; a second call while the first dialog is
     * open is dropped.
     */
    public static void timeoutOrRejectPlugin(Activity context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        if (!isShowingTimeoutConnect) {
            isShowingTimeoutConnect = true;
            ConnectTimeoutDialog timeoutDialog = new ConnectTimeoutDialog(context);
            timeoutDialog.setTitleText(title);
            timeoutDialog.setMessageText(message);
            timeoutDialog.setBtnText(button);
            timeoutDialog.setBtnClick(listener);
            timeoutDialog.setOnDismissListener(dialog -> isShowingTimeoutConnect = false);
            timeoutDialog.show();
        }
    }

    public static void disconnected() {
        Main.isConnected = false;
        // An index of -1 means no sound plugin; any other index is closed.
        if (Main.soundPluginIndex >= 0) {
            RemoteClientJNI.getInstance().disconnectPlugin("", "sound_chat", Main.soundPluginIndex);
        }
        if (getPluginStatus() != null) {
            LogUtil.e("SunloginRemoteHelp", getPluginStatus().getPluginName() + " disconnected " + getPluginStatus().getIndex());
            RemoteClientJNI.getInstance().disconnectPlugin("", getPluginStatus().getPluginName(), getPluginStatus().getIndex());
        }
        RemoteClientJNI.getInstance().disconnectWebrtcAudio();
        // Resetting after the native calls means a second call closes no plugin; only the WebRTC
        // audio stop and the connected flag run again.
        Main.soundPluginIndex = -1;
        setPluginStatus(null);
    }
}
