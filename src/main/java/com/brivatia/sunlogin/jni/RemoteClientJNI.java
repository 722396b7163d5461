/*
 * Bridges the app to a native remote-assistance service whose libraries load with the class: a
 * lazily created singleton forwards login, status, fast-code, whiteboard, voice and capture calls
 * to native methods, and private jni-prefixed methods take events coming back from native code.
 * Incoming events go to one RemoteClientJniCallback, which also receives every listener registered
 * here, while screen-capture queries go to one PilotScreenCaptureHelper. Each login path (start
 * and the four loginWith methods) first pushes client info and any stored fast code to native
 * code, then starts the native login. The instance tracks whether it has been online and whether
 * the user logged out, while the config file path and the login flag are static and set from
 * outside.
 */
package com.brivatia.sunlogin.jni;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.interfaces.IChatStatusListener;
import com.brivatia.sunlogin.interfaces.IDoodleStatusChangeListener;
import com.brivatia.sunlogin.plugin.DesktopCaptureHelper;
import com.brivatia.sunlogin.plugin.PilotScreenCaptureHelper;
import com.brivatia.sunlogin.pojo.ClientInfoBean;
import com.brivatia.sunlogin.pojo.DoodleModeParams;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.UIUtils;

public class RemoteClientJNI extends JavaCxxObject {
    /**
     * Set true by jniOnStateChanged when native code reports STATUS_ONLINE, and set false only by
     * logout, so it stays true through later offline reports; checkServiceStatus relies on it to
     * choose the 10000 delay.
     */
    private boolean mHadOnline;
    private Runnable mRunnable;

    /**
     * 获取服务当前状态和错误码的callback
     */
    public interface OnGetStatusListener {
        void OnGetServiceStatus(int status, int error);
    }

    /**
     * 获取控制列表的callback
     */
    public interface OnGetControlListListener {
        void OnGetControlListInfo(boolean isNeedPWD, String controlList);
    }

    /**
     * 更新客户端信息的callback
     */
    public interface OnUpdateHostInfoListener {
        void OnUpdateHostInfo();
    }

    /**
     * 通过事件号和插件类型区分插件事件的callback
     */
    public interface OnPluginStateListener {
        void OnPluginStateEvent(int state, int index, String plugin);
    }

    /**
     * 被控方设置监听客户端请求快速验证码的callback
     */
    public interface OnFastCodeRequestListener {
        void onConnectedRequest(final String clientId);

        void onDisConnectedRequest();
    }

    public interface OnUploadConfigListener {
        void onUploadSuccess();

        void onUploadFail(int errorCode, String errorMsg);
    }

    private static final String BASE_SECTION = "base";

    private RemoteClientJniCallback mJniCallback;

    /**
     * Static so it can be set through initConfig(String) before the singleton exists;
     * onCreateCxxObject passes it to native creation as it stands, and it is null if never set.
     */
    private static String mConfigFile;

    private String localInfo;
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly constructed instance.
     */
    private static volatile RemoteClientJNI mInstance;
    /**
     * Values of the status slot that getLogonStatus reads and that native code passes as iStatus
     * to jniOnStateChanged; checkServiceStatus compares against OFFLINE and ONLINE only.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_LOGGING = 2;
    public static final int STATUS_RETRY = 3;
    /**
     * Cleared by start and every loginWith method, set by logout, and read through isLogout.
     */
    private boolean mIsLogout = false;
    /**
     * Static, so one flag is shared by the whole process; setLogin writes it and logout clears it.
     */
    private static boolean isLogin = false;
    private PilotScreenCaptureHelper mPilotHelper;

    static {
        // Runs once when the class loads, before any native method here can be called; a load
        // failure is only printed, so the class still loads and the first native call would then
        // throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("OraySunloginService");
            System.loadLibrary("webrtcaudio");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Private so the only instance comes from getInstance; initialize must run here because every
     * listener method dereferences mJniCallback.
     */
    private RemoteClientJNI() {
        this.initialize();
    }

    /**
     * Double-checked locking: the unlocked null test skips synchronization once the instance
     * exists, and the second test inside the lock stops two racing threads from each building one.
     */
    public static RemoteClientJNI getInstance() {
        if (mInstance == null) {
            synchronized (RemoteClientJNI.class) {
                if (mInstance == null) {
                    mInstance = new RemoteClientJNI();
                }
            }
        }
        return mInstance;
    }

    private void initialize() {
        mJniCallback = new RemoteClientJniCallback();
        mPilotHelper = new PilotScreenCaptureHelper();
        // The user agent is built from the application context held by ContextHolder and sent to
        // native code once, at construction.
        setUserAgent(UIUtils.getUserAgent(ContextHolder.getContext()));
    }

    /**
     * Static overload that only stores the path; it differs from the private
     * initConfig(ClientInfoBean), which talks to native code.
     */
    public static void initConfig(String file) {
        mConfigFile = file;
    }

    public static String getConfig() {
        return mConfigFile;
    }

    public DesktopCaptureHelper getScreenHelper() {
        return mPilotHelper;
    }

    /**
     * Clears the logout flag and sends client info before nativeStart, so native code starts with
     * current host details; the native result code is returned unchanged.
     */
    public int start(ClientInfoBean clientInfoBean) {
        mIsLogout = false;
        LogUtil.i("SunloginRemoteHelp", "mac>>>" + clientInfoBean.getMacAddress());
        initConfig(clientInfoBean);
        return nativeStart();
    }

    private void initConfig(ClientInfoBean clientInfoBean) {
        nativeSetClientInfo(
                clientInfoBean.getHostName(),
                clientInfoBean.getMacAddress(),
                clientInfoBean.getCpu(),
                clientInfoBean.getMemory(),
                clientInfoBean.getAppVersion(),
                clientInfoBean.getOsVersion(),
                clientInfoBean.getLanguage());
        // The fast code comes from app storage, not from native code, so a code saved earlier is
        // offered again on each start or login.
        final String fastCode = AppStoreConfig.getFastCode(ContextHolder.getContext());
        LogUtil.i("fastCode", "fastCode >>>> " + fastCode);
        // TextUtils.isEmpty is true for both null and "", so nothing is seeded when no code is
        // stored.
        if (!TextUtils.isEmpty(fastCode)) {
            nativeSetInitFastCode(fastCode);
        }
    }

    public int stop() {
        return nativeStop();
    }

    public void loginAgain(int delay) {
    }

    public void loginWithAccount(String account, String password, ClientInfoBean clientInfoBean) {
        mIsLogout = false;
        initConfig(clientInfoBean);
        nativeLoginWithAccount(account, password);
    }

    public void loginWithCode(String code, ClientInfoBean clientInfoBean) {
        mIsLogout = false;
        initConfig(clientInfoBean);
        nativeLoginWithCode(code);
    }

    public int loginWithLicense(String license, String psw, ClientInfoBean clientInfoBean) {
        mIsLogout = false;
        initConfig(clientInfoBean);
        return nativeLoginWithLicense(license, psw);
    }

    public int loginWithMac(String mac, ClientInfoBean clientInfoBean) {
        mIsLogout = false;
        initConfig(clientInfoBean);
        return nativeLoginWithMac(mac);
    }

    /**
     * Local flags are cleared before the native logout, so hadOnline and isLogin already read
     * false while native code tears the session down; returns the native code.
     */
    public int logout() {
        mIsLogout = true;
        mHadOnline = false;
        setLogin(false);
        return nativeLogout();
    }

    public boolean hadOnline() {
        return mHadOnline;
    }

    /**
     * @deprecated replaced by {@link #getLogonStatus} and {@link #getLogonError}
     */
    @Deprecated
    public int getStatus(int[] error) {
        return nativeGetStatus(error);
    }

    /**
     * Allocates a fresh two-slot array for each call and returns slot 1; calling this and
     * getLogonError makes two native queries, so the pair may come from different moments.
     */
    public int getLogonStatus() {
        int[] error = new int[2];
        nativeGetStatus(error);
        return error[1];
    }

    /**
     * Same native query as getLogonStatus, but returns slot 0.
     */
    public int getLogonError() {
        int[] error = new int[2];
        nativeGetStatus(error);
        return error[0];
    }

    public boolean isLogout() {
        return mIsLogout;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void setLogin(boolean isLogin) {
        RemoteClientJNI.isLogin = isLogin;
    }

    public String getControlList() {
        return nativeGetControlList();
    }

    public void disconnectPlugin(String type, String account, int remoteOrcode) {
        nativeDisconnectPlugin(type, account, remoteOrcode);
    }

    public void cancelLogin() {
        nativeCancelLogin();
    }

    /**
     * Reads the status once and logs only when it is not online. Example: force true, status 0
     * gives loginAgain(2000); force false, hadOnline true, status 0 gives loginAgain(10000); force
     * false and never online gives no call; status 2 (logging) gives no call whatever force is.
     */
    public void checkServiceStatus(final boolean forceLogin) {
        int status = getLogonStatus();
        if (status != RemoteClientJNI.STATUS_ONLINE) {
            LogUtil.i("SunloginRemoteHelp", "[jni] current status = " + status + ", force = " + forceLogin);
        }
        if (forceLogin && status == RemoteClientJNI.STATUS_OFFLINE) {
            LogUtil.i("SunloginRemoteHelp", "[jni] loginAgain(forceLogin), current status = " + status);
            loginAgain(2000);
        } else if (hadOnline() && status == RemoteClientJNI.STATUS_OFFLINE) {
            LogUtil.i("SunloginRemoteHelp", "[jni] loginAgain, current status = " + status);
            loginAgain(10000);
        }
    }

    public String getFastCode() {
        return nativeGetFastcode();
    }

    /**
     * Drops one leading "k" only: "k123456" becomes "123456", "123456" is returned as is, and null
     * or "" pass through unchanged.
     */
    public String getFastCodeWithNoSuffix() {
        String fastCode = getFastCode();
        if (!TextUtils.isEmpty(fastCode) && fastCode.startsWith("k")) {
            fastCode = fastCode.substring(1);
        }
        return fastCode;
    }

    public String getLicense() {
        String ret = nativeGetLicense();
        LogUtil.i("SunloginRemoteHelp", "license>>>>" + ret);
        return ret;
    }

    /**
     * Returns the native fast-code password; getLicense is called so the license is logged, while
     * the password is written to the log masked.
     */
    public String getLicensePwd() {
        String ret = GetFastCodePwd();
        getLicense();
        LogUtil.i("SunloginRemoteHelp", "licensePsw>>>>***");
        return ret;
    }

    @Override
    protected long onCreateCxxObject() {
        initSharePreference();
        return nativeCreateCxxObject(mConfigFile);
    }

    public int findDesktopIndex() {
        return mJniCallback.findDesktopIndex();
    }

    public void acceptFastCodeRequest() {
        nativeAcceptRequest();
    }

    public void rejectFastCodeRequest() {
        nativeRejectRequest();
    }

    public void busyNowRequest() {
        nativeBusyNowRequest();
    }

    public void requestTimeOut() {
        nativeRequestTimeout();
    }

    public void sendRequestNeedPassword(boolean password) {
        nativeSetNeedPassword(password);
    }

    public String getStatusCode() {
        return nativeGetStatusCode();
    }

    /**
     * Forces the upload with bForce true; jniOnUploadConfig later hands a code and message to
     * mJniCallback, which holds the listener set by setOnUploadConfigListener.
     */
    public void uploadConfig() {
        nativeUploadRemoteInfo(true);
    }

    /**
     * Registration is kept in mJniCallback; this class stores no listeners itself, and the remove
     * methods report mJniCallback's result where they return one.
     */
    public void addOnGetStatusListener(OnGetStatusListener listener) {
        mJniCallback.addOnGetStatusListener(listener);
    }

    public void removeOnGetStatusListener(OnGetStatusListener listener) {
        mJniCallback.removeOnGetStatusListener(listener);
    }

    public void removeAllGetStatusListener() {
        mJniCallback.removeAllGetStatusListener();
    }

    public void addOnGetControlListListener(OnGetControlListListener listener) {
        mJniCallback.addOnGetControlListListener(listener);
    }

    public boolean removeOnGetControlListListener(OnGetControlListListener listener) {
        return mJniCallback.removeOnGetControlListListener(listener);
    }

    public void removeAllOnGetControlListener() {
        mJniCallback.removeAllOnGetControlListener();
    }

    public void addOnUpdateHostInfoListener(OnUpdateHostInfoListener listener) {
        mJniCallback.addOnUpdateHostInfoListener(listener);
    }

    public boolean removeOnUpdateHostInfoListener(OnUpdateHostInfoListener listener) {
        return mJniCallback.removeOnUpdateHostInfoListener(listener);
    }

    public void removeAllOnUpdateHostInfoListener() {
        mJniCallback.removeAllOnUpdateHostInfoListener();
    }

    public void addOnPluginStateListener(OnPluginStateListener listener) {
        mJniCallback.addOnPluginStateListener(listener);
    }

    public boolean removeOnPluginStateListener(OnPluginStateListener listener) {
        return mJniCallback.removeOnPluginStateListener(listener);
    }

    public void setOnFastCodeRequestListener(OnFastCodeRequestListener listener) {
        mJniCallback.setOnFastCodeRequestListener(listener);
    }

    public void setOnUploadConfigListener(OnUploadConfigListener listener) {
        mJniCallback.setOnUploadListener(listener);
    }

    public void removeAllOnPluginStateListener() {
        mJniCallback.removeAllOnPluginStateListener();
    }

    public void setIDoodleStatusChangeListener(IDoodleStatusChangeListener listener) {
        mJniCallback.setOnDoodleStatusChangeListener(listener);
    }

    /**
     * mJniCallback is assigned in the constructor, so this null check only matters if that
     * assignment is ever moved.
     */
    public void addOnChatStatusListener(IChatStatusListener chatStatusListener) {
        if (mJniCallback != null) {
            mJniCallback.addOnChatStatusListeners(chatStatusListener);
        }
    }

    public void removeOnChatStatusListener(IChatStatusListener chatStatusListener) {
        if (mJniCallback != null) {
            mJniCallback.removeOnChatStatusListener(chatStatusListener);
        }
    }

    public void removeAllOnChatStatusListener() {
        if (mJniCallback != null) {
            mJniCallback.removeAllOnChatStatusListener();
        }
    }

    public void setImageSize(int width, int height) {
        nativeSetImageSize(width, height);
    }

    public void startWhiteBoardDoodle() {
        nativeStartWhiteBoardDoodle();
    }

    public void stopWhiteBoardDoodle() {
        nativeStopWhiteBoardDoodle();
    }

    /**
     * Maps the params' size to the native width argument; a null modeParams throws
     * NullPointerException before any native call.
     */
    public void sendWhiteBoardStyle(DoodleModeParams modeParams) {
        nativeSendWhiteBoardStyle(modeParams.getType(),
                modeParams.getSize(),
                modeParams.getColor(),
                modeParams.getFont());
    }

    public void sendWhiteBoardStyle(int type, int width, int color, String fontname) {
        nativeSendWhiteBoardStyle(type, width, color, fontname);
    }

    /**
     * Always passes isCurve true to native code; the width and height arrive in the native x and y
     * parameters.
     */
    public void sendSingleTrack(final int width, final int height, int curveType) {
        nativeSendSingleTrack(width, height, curveType, true);
    }

    public void setWifiStatus(boolean status) {
        nativeUseWifi(status);
    }

    public boolean sendVoiceRequest() {
        return nativeSendVoiceRequest();
    }

    /**
     * Returns the native result; jniCallbackAcceptVoiceRequest calls this with 4 or 1.
     */
    public boolean sendVoiceRespond(int value) {
        return nativeSendVoiceRespond(value);
    }

    public void setMute(boolean status) {
        nativeSetMute(status);
    }

    public boolean isMute() {
        return nativeIsMute();
    }

    public void startPlayOut() {
        nativeStartPlayOut();
    }

    public void stopPlayOut() {
        nativeStopPlayOut();
    }

    public void startCapture() {
        nativeStartCapture();
    }

    public void stopCapture() {
        nativeStopCapture();
    }

    public void disconnectWebrtcAudio() {
        nativeDisconnectWebrtcAudio();
    }

    /**
     * Called from Java rather than native code: it pushes a disconnect event through the same
     * callback hub the native events use.
     */
    public void netDisconnect() {
        if (mJniCallback != null) {
            mJniCallback.callbackOnNetDisconnect();
        }
    }

    //建立jni环境
    private void initSharePreference() {
        nativeInitSharePreference("config");
    }

    //以下为jni接口
    private void jniOnRecvControlRequest(String pszOrayId) {
        LogUtil.i("SunloginRemoteHelp", "jniOnRecvControlRequest>>>>" + pszOrayId);
        if (mJniCallback != null) {
            mJniCallback.callbackOnRecvControlRequest(pszOrayId);
        }
    }

    private void jniOnControlRequestDisconnect() {
        LogUtil.i("SunloginRemoteHelp", "jniOnControlRequestDisconnect>>>>");
        if (mJniCallback != null) {
            mJniCallback.callbackOnControlRequestDisconnect();
        }
    }

    private void jniOnUploadConfig(int iCode, String error) {
        LogUtil.i("SunloginRemoteHelp", "uploadConfig>>" + iCode + "errorMsg" + error);
        if (mJniCallback != null) {
            mJniCallback.callbackOnUploadConfig(iCode, error);
        }
    }

    private void setUserAgent(String agent) {
        nativeSetUserAgent(agent);
    }

    public static String GetStatusString(Context context, int error) {
        return RemoteClientJniCallback.GetStatusString(context, error);
    }

    /**
     * mHadOnline is set before dispatch, so a listener reacting to the online event already sees
     * hadOnline() return true.
     */
    private void jniOnStateChanged(int iError, int iStatus) {
        LogUtil.i("SunloginRemoteHelp", "status>>>>" + iStatus);
        if (iStatus == STATUS_ONLINE) {
            mHadOnline = true;
        }
        mJniCallback.callbackStateChanged(iError, iStatus);
    }

    /**
     * The methods from here on dispatch without a null check and rely on the constructor having
     * set mJniCallback.
     */
    private void jniOnInfoUpdate() {
        mJniCallback.callbackInfoUpdate();
    }

    private void jniOnPluginEvent(int state, int index, String plugin) {
        mJniCallback.callbackPluginEvent(state, index, plugin);
    }

    private void jniOnGetControlList(boolean isNeedPWD, String controlList) {
        mJniCallback.callbackGetControlList(isNeedPWD, controlList);
    }

    private void jniCallbackLoadPilotWebChatSuccess() {
        LogUtil.i("SunloginRemoteHelp", "jniCallbackLoadPilotWebChatSuccess>>>");
        if (null != mJniCallback) {
            mJniCallback.callbackLoadWebChatStatus();
        }
    }

    private void jniCallbackOnPluginVipChannelConnect() {
        if (null != mJniCallback) {
            mJniCallback.callbackOnPluginVipChannelConnect();
        }
    }

    /**
     * not used any more, keep it here for jni
     */
    @Deprecated
    private void jniwakelockForLogin(int status) {
        LogUtil.i("SunloginRemoteHelp", "[jni] this is a deprecated function");
    }

    /**
     * not used any more, keep it here for jni
     */
    @Deprecated
    private boolean jniCallIsRootPermission() {
        LogUtil.i("SunloginRemoteHelp", "[jni] this is a deprecated function");
        return true;
    }

    /**
     * Key and pointer events from native code go to mJniCallback unchanged; the three int
     * arguments are passed through in order.
     */
    private void jniCallbackSamsungKeyboardKey(int keyCode, boolean isDown) {
        mJniCallback.callbackSamsungKeyboardEvent(keyCode, isDown);
    }

    private void jniCallbackSamsungMouseEvent(int posX, int posY, int posZ) {
        mJniCallback.callbackSamsungMouseEvent(posX, posY, posZ);
    }

    private void jniCallbackSamsungTouchEvent(int posX, int posY, int posZ) {
        mJniCallback.callbackSamsungTouchEvent(posX, posY, posZ);
    }

    private void jniCallbackOnWhiteboardMouseEvent(int action, int x, int y) {
        mJniCallback.callbackWhiteboardMouseEvent(action, x, y);
    }

    /**
     * Logs type, pen width and color, but not the font name, before passing all four values on.
     */
    private void jniCallbackSetWhiteboardToolsSetting(int type, int penWidth, int color, String fontname) {
        LogUtil.i("SunloginRemoteHelp", (new StringBuilder()).append("jniCallbackSetWhiteboardToolsSetting").append(type).append("size").append(penWidth).append("color").append(color).toString());
        mJniCallback.callbackWhiteboardToolsSetting(type, penWidth, color, fontname);
    }

    private void jniCallbackStartWhiteboardDoodle() {
        LogUtil.i("SunloginRemoteHelp", "jniCallbackStartWhiteboardDoodle");
        mJniCallback.callbackStartWhiteboardDoodle();
    }

    private void jniCallbackStopWhiteboardDoodle() {
        LogUtil.i("SunloginRemoteHelp", "jniCallbackStopWhiteboardDoodle");
        mJniCallback.callbackStopWhiteboardDoodle();
    }

    /**
     * Only logs the enable value; nothing is dispatched to listeners.
     */
    private void jniCallbackEnableWhiteboardRequest(int enable) {
        LogUtil.i("SunloginRemoteHelp", "jniCallbackEnableWhiteboardRequest, enable=" + enable);
    }

    private void jniCallbackSetCrf(int crf) {
        mJniCallback.callbackSetCrf(crf);
    }

    /**
     * Screen queries from native code go to mPilotHelper through getScreenHelper; byte arrays and
     * status ints are returned to native code as the helper gives them.
     */
    private byte[] jniCallbackGetDisplayParams() {
        return getScreenHelper().getDisplayParams();
    }

    private int jniCallbackEnumScreen() {
        return getScreenHelper().enumScreen();
    }

    private byte[] jniCallbackDesktopGetFrame() {
        return getScreenHelper().getFrame();
    }

    private byte[] jniCallbackDesktopGetParams() {
        return getScreenHelper().getParams();
    }

    private int jniCallbackSelectScreen(int index) {
        return getScreenHelper().selectScreen(index);
    }

    /**
     * The cast narrows the helper's frame counter to fit the int return that native code receives.
     */
    private int jniCallbackGetTotalFrames() {
        return (int)getScreenHelper().getTotalFrames();
    }

    private int jniCallbackGetDiscardFrames() {
        return (int)getScreenHelper().getDiscardFrames();
    }

    private int jniCallbackRotateCommand() {
        return getScreenHelper().rotateCommand();
    }

    private int jniCallbackRebootCommmand() {
        return getScreenHelper().rebootCommand();
    }

    private int jniCallbackShutdownCommand() {
        return getScreenHelper().shutdownCommand();
    }

    private int jniCallbackStartCapture() {
        return getScreenHelper().startCapture();
    }

    private int jniCallbackStopCapture() {
        return getScreenHelper().stopCapture();
    }

    private boolean jniCallIsRotated() {
        return getScreenHelper().isRotated();
    }

    /**
     * Answers the peer's voice request with 4 when a sound plugin is connected (Main.soundPluginIndex
     * is not -1), otherwise with 1.
     */
    private void jniCallbackAcceptVoiceRequest() {
        if (Main.soundPluginIndex >= 0) {
            sendVoiceRespond(4);
        } else {
            sendVoiceRespond(1);
        }
    }

    /************************************************************
     * native methods					                        *
     * 		                                                    *
     ************************************************************/
    @SuppressWarnings("unused")
    private native void nativeInitSharePreference(String sCfgPath);

    /**
     * Declared int; onCreateCxxObject widens it to long.
     */
    private native int nativeCreateCxxObject(String config);

    @SuppressWarnings("unused")
    private native int nativeStart();

    private native int nativeStop();

    @SuppressWarnings("unused")
    private native int nativeRelogin(int delay);

    private native void nativeUploadRemoteInfo(boolean bForce);

    private native void nativeCancelLogin();

    /**
     * Writes into the caller's array, which getLogonStatus and getLogonError size at two slots.
     */
    private native int nativeGetStatus(int[] pStatus);

    private native int nativeLogout();

    private native int nativeLoginWithAccount(String account, String password);

    private native int nativeLoginWithCode(String code);

    private native int nativeLoginWithLicense(String account, String password);

    private native int nativeLoginWithMac(String mac);

    @SuppressWarnings("unused")
    private native int nativeDisconnectPlugin(String iType, String szDesktopId, int iShareFlag);

    private native String nativeGetControlList();

    private native void nativeSetCustomPassword(String psw);

    private native void nativeSetAccesspwd(String psw);

    private native void nativeSetClientInfo(String szName, String szId, String cpu, String mem, String version, String os, String lang);

    private native String nativeGetConfig(String seg, String key);

    private native boolean nativeSetConfig(String seg, String key, String value);

    @Deprecated
    @SuppressWarnings("unused")
    private native int nativeUpdateInfo(String clientInfo);

    @SuppressWarnings("unused")
    private native void nativeSetInitFastCode(String fastCode);

    private native String nativeGetFastcode();

    private native String nativeGetLicense();

    private native void nativeAcceptRequest();

    private native void nativeRejectRequest();

    private native void nativeRequestTimeout();

    private native void nativeBusyNowRequest();

    private native void nativeSetNeedPassword(boolean needPsw);

    private native String nativeGetStatusCode();

    @SuppressWarnings("unused")
    private native void nativeSetImageSize(int width, int height);

    private native boolean nativeStartWhiteBoardDoodle();

    private native boolean nativeStopWhiteBoardDoodle();

    private native boolean nativeSendWhiteBoardStyle(int doodleStroke, int width, int color, String fontname);

    /**
     * isCurve is set only by sendSingleTrack, which always passes true.
     */
    private native boolean nativeSendSingleTrack(int x, int y, int doodleCurveType, boolean isCurve);

    @SuppressWarnings("unused")
    private native void nativeUseWifi(boolean bInWifi);

    private native boolean nativeSendVoiceRequest();

    private native boolean nativeSendVoiceRespond(int value);

    private native boolean nativeSetMute(boolean bMute);

    private native boolean nativeIsMute();

    @SuppressWarnings("unused")
    private native boolean nativeStartPlayOut();

    @SuppressWarnings("unused")
    private native boolean nativeStopPlayOut();

    private native boolean nativeStartCapture();

    private native boolean nativeStopCapture();

    private native void nativeDisconnectWebrtcAudio();

    /**
     * Backs getLicensePwd.
     */
    private native String GetFastCodePwd();

    private native void nativeSetUserAgent(String agent);

    /************************************************************
     * jni callback methods					                    *
     * 		                                                    *
     ************************************************************/
    @SuppressWarnings("unused")
    private int jniCallGetDisplayRotation() {
        return 0;
    }

    @SuppressWarnings("unused")
    private boolean jniCallRequestMediaProjection() {
        return true;
    }

    @SuppressWarnings("unused")
    private void jniCallSendKeyboardString(String str) {
    }

    @SuppressWarnings("unused")
    private void jniCallSendKeyboardKey(int keyCode, boolean isDown) {
    }
}
