/*
 * Drives the native remote client to obtain a fast code and to answer incoming fast-code requests.
 * prepareGetFastCode sets the config path and starts the client with device details through
 * RxJava. It then reports the fast code at once if the client is already logged on, or registers a
 * status listener that reports it later. The accept, reject, busy and timeout calls each run their
 * native call on a new background-priority thread, and stop disposes the start subscription.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.os.Process;

import com.brivatia.sunlogin.callback.RequestFastCodeCallBack;
import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.pojo.ClientInfoBean;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class RemoteHelpUtils {
    private Disposable disposable;
    private String fastCode;
    private static final String TAG = RemoteHelpUtils.class.getSimpleName();

    public void prepareGetFastCode(RequestFastCodeCallBack callBack) {
        RemoteClientJNI.initConfig(getPath());
        RemoteClientJNI remoteClientJNI = RemoteClientJNI.getInstance();
        // The start result is only logged, and errors are logged by message rather than passed on.
        disposable = Flowable.just(remoteClientJNI).map(client -> client.start(buildClientInfo(ContextHolder.getContext())))
                .compose(Subscribe.switchSchedulers())
                .subscribe(data -> LogUtil.i("SunloginRemoteHelp", "result>>>" + data)
                        , throwable -> LogUtil.i("SunloginRemoteHelp", "result>>>" + throwable.getMessage()));
        // Checked right after subscribe returns, so it uses whatever status the client holds at
        // that moment. Anything other than status 1 with error 0 falls through to waiting on the
        // listener.
        if (remoteClientJNI.getLogonStatus() == 1 && remoteClientJNI.getLogonError() == 0) {
            fastCode = remoteClientJNI.getFastCode();
            if (callBack != null) {
                callBack.onGotFastCode(fastCode);
            }
            LogUtil.i("SunloginRemoteHelp", "fastCode>>>" + fastCode);
        } else {
            // Clearing earlier listeners stops a repeated call from reporting the code more than
            // once.
            remoteClientJNI.removeAllGetStatusListener();
            remoteClientJNI.addOnGetStatusListener((errorCode, status) -> {
                LogUtil.i("SunloginRemoteHelp", "errorCode>>>" + errorCode + "status" + status);
                // Only error 0 with status 1 delivers a code and uploads the config. Status 0
                // reports disconnection, and other combinations are only logged.
                if (errorCode == 0 && status == 1) {
                    fastCode = remoteClientJNI.getFastCode();
                    remoteClientJNI.uploadConfig();
                    if (callBack != null) {
                        callBack.onGotFastCode(fastCode);
                    }
                    LogUtil.i(TAG, "fastCode>>>" + fastCode);
                } else if (status == 0) {
                    if (callBack != null) {
                        callBack.onDisConnected();
                    }
                }
            });
        }

    }

    public void setOnRequestListener(RemoteClientJNI.OnFastCodeRequestListener onClientAction) {
        RemoteClientJNI.getInstance().setOnFastCodeRequestListener(onClientAction);
    }

    public void acceptRequest() {
        // Each request spawns its own thread, so two quick calls have no guaranteed order between
        // their native calls.
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            RemoteClientJNI.getInstance().acceptFastCodeRequest();
        }).start();

    }

    public void rejectRequest() {
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            RemoteClientJNI.getInstance().rejectFastCodeRequest();
        }).start();

    }

    public void rejectWithBusyNow() {
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            RemoteClientJNI.getInstance().busyNowRequest();
        }).start();

    }

    public void requestTimeOut() {
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            RemoteClientJNI.getInstance().requestTimeOut();
        }).start();

    }

    /**
     * Creates the parent directory if it is missing, logs and ignores any failure, and always
     * returns the same path.
     */
    public static String getPath() {
        try {
            File file = new File("/data/data/com.brivatia.sunlogin.help/files/orayremote.conf");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            LogUtil.i("SunloginRemoteHelp", "createFileFail");
        }

        return "/data/data/com.brivatia.sunlogin.help/files/orayremote.conf";

    }

    public void stop() {
        Subscribe.disposable(disposable);
    }

    /**
     * Called inside the Flowable map, so device details are gathered on the thread that runs the
     * start.
     */
    private static ClientInfoBean buildClientInfo(Context context) {
        String deviceName = DeviceInfoUtils.getPhoneInfo();
        String cpuName = DeviceInfoUtils.getCpuName();
        String totalMemory = DeviceInfoUtils.getTotalMemory(context);
        String appVersion = DeviceInfoUtils.getAppVersion(context);
        String deviceId = DeviceInfoUtils.getDeviceUniqueId(context);
        String systemVersion = DeviceInfoUtils.getOSVersion();
        String language = DeviceInfoUtils.getLanguage();
        return new ClientInfoBean(deviceName, deviceId, cpuName, totalMemory, appVersion, systemVersion, language);
    }


}
