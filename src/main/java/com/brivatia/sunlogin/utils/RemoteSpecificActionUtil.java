/*
 * Shows an incoming fast-code remote request to the user and carries it to accept, reject or
 * timeout. The JNI listener built in init reaches RemoteHelpUtils only through
 * setOnRequestListener, so that call must follow construction before any request arrives. A
 * request is refused as busy while Main.isConnected is set. Otherwise its ctrlclient payload is
 * decoded, and if pilot support is declared a notification is posted and a one-second countdown
 * keeps the request dialog up until the user answers or 60 seconds pass. Lifecycle callbacks track
 * whether the app is in the background, which decides how notifications are cancelled or posted.
 */
package com.brivatia.sunlogin.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.dialog.FastCodeRequestDialog;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.pojo.NoticeBean;
import com.brivatia.sunlogin.wrapper.ActivityLifecycleCallbacksWrapper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RemoteSpecificActionUtil {

    private Activity activity;
    private RemoteHelpUtils remoteHelpUtils;
    private FastCodeRequestDialog customDialog;
    /**
     * Set by the lifecycle callbacks. While true, sendRequestComplete leaves the notification in
     * place and requestTimeOut posts a timeout notification.
     */
    private boolean isBackground;
    /**
     * True after a timeout notification was posted in the background; the next onActivityStarted
     * resets it and cancels all notifications.
     */
    private boolean timeoutNotifying;
    /**
     * Handle of the countdown started by startRejectTips, disposed through sendRequestComplete.
     */
    private Disposable requestDisposable;
    private RemoteClientJNI.OnFastCodeRequestListener fastCodeRequestListener;
    private ActivityLifecycleCallbacksWrapper lifecycleCallbacksWrapper;

    public RemoteSpecificActionUtil(Activity activity) {
        this.activity = activity;
        remoteHelpUtils = new RemoteHelpUtils();
        init();
    }

    private void init() {
        lifecycleCallbacksWrapper = new ActivityLifecycleCallbacksWrapper() {
            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                isBackground = true;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                isBackground = false;
                if (timeoutNotifying) {
                    timeoutNotifying = false;
                    NotificationManagerUtils.cancelAllNotification(activity);
                }
            }
        };
        // Registered on the application, so stop has to remove it again.
        getApplication().addActivityLifeCycleListener(lifecycleCallbacksWrapper);
        fastCodeRequestListener = new RemoteClientJNI.OnFastCodeRequestListener() {
            @Override
            public void onConnectedRequest(final String msgInfo) {
                if (Main.isConnected) {
                    rejectWithBusy();
                } else {
                    sendConnectedRequest(msgInfo);
                }
            }

            @Override
            public void onDisConnectedRequest() {
                // The countdown is stopped before the dialog is closed; the dismiss listener then
                // calls sendRequestComplete again, which is harmless because Subscribe.disposable
                // skips an already disposed handle.
                sendRequestComplete();
                dismissRequest();
            }
        };
    }

    /**
     * Constructing the object alone does not attach the listener; this call must follow before
     * requests are delivered.
     */
    public void setOnRequestListener() {
        remoteHelpUtils.setOnRequestListener(fastCodeRequestListener);
    }

    /**
     * 拒绝自定义请求
     */
    private void rejectRequest() {
        remoteHelpUtils.rejectRequest();
    }

    /**
     * 拒绝远程
     */
    private void rejectWithBusy() {
        remoteHelpUtils.rejectWithBusyNow();
    }

    /**
     * Reads peer_name and the Base64 ctrlclient field from the JSON msgInfo, parses the decoded
     * text as XML and records master_chatid as the target user. The request is shown only when
     * support_pilot is exactly "1"; any other value, a missing key included, rejects it. A
     * non-empty account value replaces the peer name before formatting.
     */
    private void sendConnectedRequest(String msgInfo) {
        String peerName = JSONUtils.parseJSONString(msgInfo, "peer_name");
        String clientInfo = JSONUtils.parseJSONString(msgInfo, "ctrlclient");
        if (!TextUtils.isEmpty(clientInfo)) {
            clientInfo = new String(Base64.decode(clientInfo, Base64.DEFAULT));
        }
        LogUtil.i("SunloginRemoteHelp", "clientInfo" + clientInfo);
        HashMap<String, String> clientInfoMap = XmlParse.parseXml(clientInfo);
        Main.setTargetUserId(clientInfoMap.get("master_chatid"));
        String nickname = clientInfoMap.get("account");
        String isPilot = clientInfoMap.get("support_pilot");
        if ("1".equals(isPilot)) {
            peerName = UIUtils.formatPeerName(!TextUtils.isEmpty(nickname) ? nickname : peerName);
            sendNotificationManager(peerName, true);
            startRejectTips(peerName);
        } else {
            rejectRequest();
        }
    }

    /**
     * With isRequest true the message is the peer name followed by the request text formatted with
     * the app name; otherwise it is the timeout text. The event string tells the two notifications
     * apart.
     */
    private void sendNotificationManager(String peerName, boolean isRequest) {
        String title = activity.getString(R.string.notification_request_title, getString(R.string.app_name));
        String message;
        NoticeBean noticeBean = new NoticeBean();
        if (isRequest) {
            message = peerName + getString(R.string.notification_request_message, R.string.app_name);
            noticeBean.setEvent("NOTIFICATION_SEND_FASTCODE_REQUEST");
        } else {
            message = getString(R.string.timeout_with_remote);
            noticeBean.setEvent("NOTIFICATION_SEND_FASTCODE_REQUEST_TIMEOUT");
        }
        noticeBean.setTitle(title);
        noticeBean.setMessage(message);
        NotificationManagerUtils.sendNotification(activity, noticeBean);
    }

    /**
     * 收到快码请求时，拒绝倒计时
     *
     * @param peerName 远程名称
     */
    private void startRejectTips(final String peerName) {
        // interval(0, 1s).take(61) emits 0 through 60, one per second starting at once. Ticks 0 to
        // 59 show or refresh the dialog, and tick 60, about 60 seconds in, runs the timeout. A
        // null or already disposed handle also leads to requestTimeOut.
        requestDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .compose(Subscribe.switchSchedulers()).subscribe(aLong -> {
                    LogUtil.i("SunloginRemoteHelp", "startRejectTips >>>" + aLong);
                    if (aLong == null) {
                        return;
                    }
                    if (requestDisposable == null || requestDisposable.isDisposed() || aLong > 59) {
                        requestTimeOut();
                    } else {
                        showRequestDialog(peerName);
                    }
                });
    }

    private void showRequestDialog(String peerName) {
        // Built once and reused for later requests, since nothing sets customDialog back to null.
        if (customDialog == null) {
            initRequestDialog(peerName);
        }
        Main.setPeerName(peerName);
        updateRequest(peerName);
        // Runs on every tick, so the title is refreshed each second and show is called only while
        // the dialog is hidden.
        if (customDialog != null && !customDialog.isShowing()) {
            customDialog.show();
        }
    }

    private void initRequestDialog(String peerName) {
        customDialog = new FastCodeRequestDialog(activity);
        updateRequest(peerName);
        // Both buttons stop the countdown before answering, so no later tick can reopen the dialog
        // or fire a timeout.
        customDialog.setPositiveButton((dialog, which) -> {
            sendRequestComplete();
            remoteHelpUtils.acceptRequest();
        });
        customDialog.setNegativeButton((dialog, which) -> {
            sendRequestComplete();
            remoteHelpUtils.rejectRequest();
            timeoutOrRejectDialogShow(Main.getPeerName(), getString(R.string.request_tips), getString(R.string.reject_with_remote));
        });

        // Any dismissal stops the countdown, including the ones from requestTimeOut and
        // dismissRequest.
        customDialog.setOnDismissListener(dialog -> sendRequestComplete());
    }

    private void updateRequest(String peerName) {
        if (customDialog != null) {
            // The peer name and the request tip sit on two lines; an empty name shows only the app
            // name.
            customDialog.setTitleText(TextUtils.isEmpty(peerName) ? getString(R.string.app_name) : peerName + "\n" + getString(R.string.request_tips));
        }
    }

    private void dismissRequest() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    private void requestTimeOut() {
        if (customDialog != null) {
            // Dismissing first also stops the countdown through the dismiss listener.
            customDialog.dismiss();
        }
        String peerName = Main.getPeerName();
        remoteHelpUtils.requestTimeOut();
        // In the background the request notification is replaced by a timeout notification, and
        // timeoutNotifying makes the next activity start clear it.
        if (isBackground) {
            timeoutNotifying = true;
            NotificationManagerUtils.cancelNotificationManager(activity);
            sendNotificationManager(peerName, false);
        }
        timeoutOrRejectDialogShow(Main.getPeerName(), getString(R.string.request_tips), getString(R.string.timeout_with_remote));
    }

    private void timeoutOrRejectDialogShow(String machineName, String message, String button) {
        // The plugin dialog's button only closes it.
        PluginManagerUtils.timeoutOrRejectPlugin(activity, machineName, message, button, (dialog, which) -> dialog.dismiss());
    }

    public void sendRequestComplete() {
        Subscribe.disposable(requestDisposable);
        // In the background the notification is kept so it stays visible.
        if (!isBackground) {
            NotificationManagerUtils.cancelNotificationManager(activity);
        }
    }

    /**
     * Stops RemoteHelpUtils and unregisters the lifecycle callbacks; a running countdown is not
     * disposed here.
     */
    public void stop() {
        if (remoteHelpUtils != null) {
            remoteHelpUtils.stop();
        }
        getApplication().removeActivityLifeCycleListener(lifecycleCallbacksWrapper);
    }

    private String getString(int stringId) {
        return activity.getResources().getString(stringId);
    }

    /**
     * Formats the first resource with the second resource's text as its single argument. For
     * example, a pattern "%s request" combined with the app name resource gives the app name
     * followed by " request".
     */
    private String getString(int stringId, int formatStringId) {
        return String.format(getString(stringId), getString(formatStringId));
    }

    private SunloginApplication getApplication() {
        // The cast requires the host application to be a SunloginApplication, otherwise it throws
        // ClassCastException.
        return (SunloginApplication) activity.getApplication();
    }
}
