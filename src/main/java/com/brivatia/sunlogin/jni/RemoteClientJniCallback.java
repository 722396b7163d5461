/*
 * Receives events from native remote-control code through the public callback methods, turns each
 * one into a Message for an internal Handler, and lets that handler call the registered Java
 * listeners on its looper's thread. Status, control-list, host-info, plugin-state and chat events
 * go to lazily created listener lists with add, remove and clear methods, while fast-code,
 * upload-config and doodle events each go to one settable listener. Plugin events also keep a map
 * from index to plugin name, which findDesktopIndex searches. The network-disconnect callback
 * skips the handler and updates that map directly.
 */
package com.brivatia.sunlogin.jni;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.brivatia.sunlogin.interfaces.IChatStatusListener;
import com.brivatia.sunlogin.interfaces.IDoodleStatusChangeListener;
import com.brivatia.sunlogin.pojo.DoodleModeParams;
import com.brivatia.sunlogin.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RemoteClientJniCallback {
    /**
     * These are values of arg1 for MSG_ID_DOODLE_REQUEST_CHANGE, not message ids; the handler
     * treats 1 as start and every other value as stop.
     */
    private static final int MSG_START_REQUEST = 1;
    private static final int MSG_STOP_REQUEST = 0;
    /**
     * Message.what codes shared by the callback methods that post and the handler that switches on
     * them; each code selects exactly one branch.
     */
    private static final int MSG_ID_GET_STATUS = 2001;
    private static final int MSG_ID_GET_CONTROLLIST = 2005;
    private static final int MSG_ID_UPDATE_INFO = 2007;
    private static final int MSG_ID_STATECHANGED = 2008;
    private static final int MSG_ID_PLUGINSTATE = 2009;
    private static final int MSG_ID_DISCONNECTED = 2010;
    private static final int MSG_ID_FASTCODE_REQUEST = 2011;
    private static final int MSG_ID_UPLOAD_CONFIG = 2012;
    private static final int MSG_ID_DOODLE_STATUS_CHANGE = 2013;
    private static final int MSG_ID_DOODLE_REQUEST_CHANGE = 2014;
    private static final int MSG_ID_DOODLE_MOTION_EVENT_CHANGE = 2015;
    private static final int MSG_ID_WEB_CHAT_LOAD_SUCCESS = 2016;
    private static final int MSG_ID_VIP_CHANNEL_CHANGE = 2017;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this object, and every posted event is delivered on that thread.
     */
    private MainHandler mMainHandler = new MainHandler();
    private ArrayList<RemoteClientJNI.OnGetStatusListener> mGetStatusListeners;
    private ArrayList<RemoteClientJNI.OnGetControlListListener> mControlListListeners;
    private ArrayList<RemoteClientJNI.OnUpdateHostInfoListener> mUpdateHostInfoListeners;
    private ArrayList<RemoteClientJNI.OnPluginStateListener> mPluginStateListeners;
    private ArrayList<IChatStatusListener> mChatStatusListeners;
    private RemoteClientJNI.OnFastCodeRequestListener mFastCodeRequestListener;
    private RemoteClientJNI.OnUploadConfigListener mUploadConfigListener;
    private IDoodleStatusChangeListener mDoodleStatusChangeListener;

    /**
     * Plugin name keyed by index, created on the first plugin event; state 1 inserts or
     * overwrites, any other state removes.
     */
    private HashMap<Integer, String> mPlugins;

    /**
     * Returns false for null or an already registered listener; the list is only created on first
     * add, so removal and dispatch must tolerate a null list.
     */
    public boolean addOnGetStatusListener(RemoteClientJNI.OnGetStatusListener l) {
        if (l == null) {
            return false;
        }

        if (mGetStatusListeners == null) {
            mGetStatusListeners = new ArrayList<RemoteClientJNI.OnGetStatusListener>();
        }

        if (mGetStatusListeners.contains(l)) {
            return false;
        }

        return mGetStatusListeners.add(l);
    }

    /**
     * False when the listener is null, no list exists yet, or it was never registered.
     */
    public boolean removeOnGetStatusListener(RemoteClientJNI.OnGetStatusListener l) {
        if (l == null || mGetStatusListeners == null || !mGetStatusListeners.remove(l)) {
            return false;
        }

        return true;
    }

    /**
     * Always returns true, even when no list was ever created.
     */
    public boolean removeAllGetStatusListener() {
        if (mGetStatusListeners != null) {
            mGetStatusListeners.clear();
        }

        return true;
    }

    public boolean addOnGetControlListListener(RemoteClientJNI.OnGetControlListListener l) {
        if (l == null) {
            return false;
        }

        if (mControlListListeners == null) {
            mControlListListeners = new ArrayList<RemoteClientJNI.OnGetControlListListener>();
        }

        if (mControlListListeners.contains(l)) {
            return false;
        }

        return mControlListListeners.add(l);
    }

    public boolean removeOnGetControlListListener(RemoteClientJNI.OnGetControlListListener l) {
        if (l == null || mControlListListeners == null || !mControlListListeners.remove(l)) {
            return false;
        }

        return true;
    }

    public void removeAllOnGetControlListener() {
        if (mControlListListeners != null) {
            mControlListListeners.clear();
        }
    }

    public boolean addOnUpdateHostInfoListener(RemoteClientJNI.OnUpdateHostInfoListener l) {
        if (l == null) {
            return false;
        }

        if (mUpdateHostInfoListeners == null) {
            mUpdateHostInfoListeners = new ArrayList<RemoteClientJNI.OnUpdateHostInfoListener>();
        }

        if (mUpdateHostInfoListeners.contains(l)) {
            return false;
        }

        return mUpdateHostInfoListeners.add(l);
    }

    public boolean removeOnUpdateHostInfoListener(RemoteClientJNI.OnUpdateHostInfoListener l) {

        if (l == null || mUpdateHostInfoListeners == null || !mUpdateHostInfoListeners.remove(l)) {
            return false;
        }

        return true;
    }

    public void removeAllOnUpdateHostInfoListener() {
        if (mUpdateHostInfoListeners != null) {
            mUpdateHostInfoListeners.clear();
        }
    }

    public boolean addOnPluginStateListener(RemoteClientJNI.OnPluginStateListener l) {
        if (l == null) {
            return false;
        }

        if (mPluginStateListeners == null) {
            mPluginStateListeners = new ArrayList<RemoteClientJNI.OnPluginStateListener>();
        }

        if (mPluginStateListeners.contains(l)) {
            return false;
        }

        return mPluginStateListeners.add(l);
    }

    public boolean removeOnPluginStateListener(RemoteClientJNI.OnPluginStateListener l) {
        if (l == null || mPluginStateListeners == null || !mPluginStateListeners.remove(l)) {
            return false;
        }

        return true;
    }

    public void removeAllOnPluginStateListener() {
        if (mPluginStateListeners != null) {
            mPluginStateListeners.clear();
        }
    }

    public boolean addOnChatStatusListeners(IChatStatusListener l) {
        if (l == null) {
            return false;
        }
        if (mChatStatusListeners == null) {
            mChatStatusListeners = new ArrayList<IChatStatusListener>();
        }
        if (mChatStatusListeners.contains(l)) {
            return false;
        }
        return mChatStatusListeners.add(l);
    }

    public boolean removeOnChatStatusListener(IChatStatusListener l) {
        if (l == null || mChatStatusListeners == null || !mChatStatusListeners.remove(l)) {
            return false;
        }
        return true;
    }

    public void removeAllOnChatStatusListener() {
        if (mChatStatusListeners != null) {
            mChatStatusListeners.clear();
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and passing null turns these
     * events off because the handler checks for null before calling.
     */
    public void setOnFastCodeRequestListener(RemoteClientJNI.OnFastCodeRequestListener listener) {
        mFastCodeRequestListener = listener;
    }

    public void setOnUploadListener(RemoteClientJNI.OnUploadConfigListener listener) {
        mUploadConfigListener = listener;
    }

    public void setOnDoodleStatusChangeListener(IDoodleStatusChangeListener listener) {
        mDoodleStatusChangeListener = listener;
    }

    /**
     * Walks the list from last to first so that a listener removing itself during its callback
     * does not shift the entries still to be visited; the per-step size check stops further calls
     * once the list has been cleared mid-loop.
     */
    private void onLoadWebSuccess() {
        int size = mChatStatusListeners != null ? mChatStatusListeners.size() : 0;
        for (int i = size - 1; i >= 0; --i) {
            if (mChatStatusListeners != null && mChatStatusListeners.size() > 0) {
                mChatStatusListeners.get(i).onLoadWebChatSuccess();
            }
        }
    }

    private void onPluginVipChannelChange() {
        int size = mChatStatusListeners != null ? mChatStatusListeners.size() : 0;
        for (int i = size - 1; i >= 0; --i) {
            if (mChatStatusListeners != null && mChatStatusListeners.size() > 0) {
                mChatStatusListeners.get(i).onPluginVipChannelChange();
            }
        }
    }

    /**
     * Each case unpacks the fields its posting method filled in and calls the matching listener;
     * codes not listed reach default and are ignored.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            boolean isSuccess;
            String reason;
            switch (msg.what) {
                case MSG_ID_GET_STATUS:
                    onGetStatus(msg.arg1, msg.arg2);
                    break;
                case MSG_ID_GET_CONTROLLIST:
                    // callbackGetControlList packs the boolean and string into a two-element array
                    // because a Message has only integer args and one object slot; index 0 is the
                    // Boolean, index 1 the String.
                    final Object[] objs = (Object[]) msg.obj;
                    onGetControlList((Boolean) objs[0], (String) objs[1]);
                    break;
                case MSG_ID_UPDATE_INFO:
                    onUpdateHostInfo();
                    break;
                case MSG_ID_PLUGINSTATE:
                    onPluginState(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case MSG_ID_DISCONNECTED:
                    // Disconnect carries no payload and is dropped if no fast-code listener is
                    // set.
                    if (mFastCodeRequestListener != null) {
                        mFastCodeRequestListener.onDisConnectedRequest();
                    }
                    break;
                case MSG_ID_FASTCODE_REQUEST:
                    String content = (String) msg.obj;
                    if (mFastCodeRequestListener != null) {
                        mFastCodeRequestListener.onConnectedRequest(content);
                    }
                    break;
                case MSG_ID_UPLOAD_CONFIG:
                    reason = (String) msg.obj;
                    int code = msg.arg1;
                    // Error code 0 means success; any other code goes to onUploadFail with the
                    // reason, so code 5 with reason r calls onUploadFail(5, r).
                    isSuccess = code == 0 ? true : false;
                    if (mUploadConfigListener != null) {
                        if (isSuccess) {
                            mUploadConfigListener.onUploadSuccess();
                        } else {
                            mUploadConfigListener.onUploadFail(code, reason);
                        }
                    }
                    break;
                case MSG_ID_DOODLE_STATUS_CHANGE:
                    DoodleModeParams params = (DoodleModeParams)msg.obj;
                    // A null params object is dropped without notifying the doodle listener.
                    if (params != null && mDoodleStatusChangeListener != null) {
                        mDoodleStatusChangeListener.onDoodleViewStatusChange(params);
                    }
                    break;
                case MSG_ID_DOODLE_REQUEST_CHANGE:
                    int requestMode = msg.arg1;
                    if (mDoodleStatusChangeListener != null) {
                        // Only arg1 equal to MSG_START_REQUEST starts; MSG_STOP_REQUEST or any
                        // other value stops.
                        if (requestMode == MSG_START_REQUEST) {
                            mDoodleStatusChangeListener.onStartRequest();
                        } else {
                            mDoodleStatusChangeListener.onStopRequest();
                        }
                    }
                    break;
                case MSG_ID_DOODLE_MOTION_EVENT_CHANGE:
                    int keyEvent = msg.arg1;
                    // arg1 carries the event type and obj the coordinates built by
                    // callbackWhiteboardMouseEvent.
                    Point point = (Point) msg.obj;
                    if (mDoodleStatusChangeListener != null) {
                        mDoodleStatusChangeListener.onDoodleViewMove(keyEvent, point);
                    }
                    break;
                case MSG_ID_STATECHANGED:
                    // State changes are reported to the status listeners as well
                    onGetStatus(msg.arg1, msg.arg2);
                    break;
                case MSG_ID_WEB_CHAT_LOAD_SUCCESS:
                    onLoadWebSuccess();
                    break;
                case MSG_ID_VIP_CHANNEL_CHANGE:
                    onPluginVipChannelChange();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Same reverse walk as onLoadWebSuccess, passing both ints unchanged to every registered
     * status listener.
     */
    private void onGetStatus(int status, int error) {
        int size = mGetStatusListeners != null ? mGetStatusListeners.size() : 0;

        for (int i = size - 1; i >= 0; --i) {
            if (mGetStatusListeners != null && mGetStatusListeners.size() > 0) {
                mGetStatusListeners.get(i).OnGetServiceStatus(status, error);
            }
        }
    }

    private void onUpdateHostInfo() {
        int size = mUpdateHostInfoListeners != null ? mUpdateHostInfoListeners.size() : 0;

        for (int i = size - 1; i >= 0; --i) {
            if (mUpdateHostInfoListeners != null && mUpdateHostInfoListeners.size() > 0) {
                mUpdateHostInfoListeners.get(i).OnUpdateHostInfo();
            }
        }
    }

    /**
     * Returns -1 before any plugin event has created the map or when no name equals desktop
     * ignoring case. HashMap order is unspecified, but onPluginState removes the previous desktop
     * entry whenever it adds one, so at most one such entry exists and the result does not depend
     * on order.
     */
    public int findDesktopIndex() {
        if(null == mPlugins)
            return -1;
        for (Map.Entry<Integer, String> entry: mPlugins.entrySet()) {
            int index = entry.getKey();
            String plugin = entry.getValue();
            if("desktop".compareToIgnoreCase(plugin) == 0){
                LogUtil.i("SunloginRemoteHelp", String.format("findDesktopIndex, index=%d", index));
                return index;
            }
        }

        return -1;
    }

    private void onPluginState(int state, int index, String plugin) {
        int size = 0;
        if (null == mPlugins) {
            mPlugins = new HashMap<Integer, String>();
        }

        // Example: map {3: desktop} and event (1, 7, Desktop) find index 3, remove it since the
        // new name also matches ignoring case, then put 7, leaving {7: Desktop}. A non-desktop
        // plugin at an existing index simply overwrites that entry.
        if (state == 1) {
            // Keep a single desktop entry: drop the previous one before adding a new desktop
            int desktopIndex = findDesktopIndex();
            if(desktopIndex != -1 && "desktop".compareToIgnoreCase(plugin) == 0)
                mPlugins.remove(desktopIndex);
            mPlugins.put(index, plugin);
        } else {
            // Removing an absent index leaves the map unchanged, but listeners are still notified
            // below.
            mPlugins.remove(index);
        }

        // Listeners run after the map is updated, so a listener calling findDesktopIndex sees the
        // new state.
        size = mPluginStateListeners != null ? mPluginStateListeners.size() : 0;

        for (int i = size - 1; i >= 0; --i) {
            if (mPluginStateListeners != null && mPluginStateListeners.size() > 0) {
                mPluginStateListeners.get(i).OnPluginStateEvent(state, index, plugin);
            }
        }
    }

    /**
     * Runs in the caller's thread rather than through the handler: it removes key 10000 from the
     * map and notifies plugin listeners with state 0 and the name desktop.
     */
    private void onNetWorkDisConnected() {
        onPluginState(0, 10000, "desktop");
    }

    private void onGetControlList(boolean success, String info) {
        int size = mControlListListeners != null ? mControlListListeners.size() : 0;

        for (int i = size - 1; i >= 0; --i) {
            if (mControlListListeners != null && mControlListListeners.size() > 0) {
                mControlListListeners.get(i).OnGetControlListInfo(success, info);
            }
        }
    }

    /**
     * Logs, then posts both codes to the handler; listeners are called later on the handler's
     * thread, not from inside this call.
     */
    public void callbackStateChanged(int errCode, int status) {
        LogUtil.i("SunloginRemoteHelp", "[jni callback] status=" + status + ", errcode=" + errCode);
        Message msg = Message.obtain(mMainHandler, MSG_ID_STATECHANGED);
        msg.arg1 = errCode;
        msg.arg2 = status;
        msg.sendToTarget();

    }

    public void callbackInfoUpdate() {
        LogUtil.i("SunloginRemoteHelp", "[jni callback] callbackInfoUpdate");
        Message.obtain(mMainHandler, MSG_ID_UPDATE_INFO).sendToTarget();
    }

    public void callbackPluginEvent(int state, int index, String plugin) {
        LogUtil.i("SunloginRemoteHelp", "[jni callback] callbackPluginEvent, plugin:" + plugin + ", state=" + state + ", index=" + index);
        // The handler hands arg1, arg2 and obj to onPluginState as state, index and name, in that
        // order.
        Message msg = Message.obtain(mMainHandler, MSG_ID_PLUGINSTATE);
        msg.arg1 = state;
        msg.arg2 = index;
        msg.obj = plugin;
        msg.sendToTarget();
    }

    public void callbackGetControlList(boolean success, String list) {
        Message msg = Message.obtain(mMainHandler, MSG_ID_GET_CONTROLLIST);
        Object[] objs = new Object[]{success, list};
        msg.obj = objs;
        msg.sendToTarget();
    }

    public void callbackSamsungMouseEvent(int event, int x, int y) {
        // ...reserved
    }

    public void callbackSamsungKeyboardEvent(int jdwVirtKey, boolean bDown) {
        // ...reserved
    }

    public void callbackSamsungTouchEvent(int x, int y, int touchEvent) {
        // ...reserved
    }

    public void callbackWhiteboardMouseEvent(int eventType, int x, int y) {
        Message msg = Message.obtain(mMainHandler, MSG_ID_DOODLE_MOTION_EVENT_CHANGE);
        msg.arg1 = eventType;
        // Both coordinates go into one Point in obj, since arg1 already holds the event type.
        msg.obj = new Point(x, y);
        msg.sendToTarget();
    }

    //设置白板画笔pen， 橡皮rubber， 文字text三种模式（和三种模式的参数）时调用
    public void callbackWhiteboardToolsSetting(int type, int size, int color, String font) {
        // Bundles the four tool settings into one DoodleModeParams so the handler delivers them in
        // a single onDoodleViewStatusChange call.
        DoodleModeParams params = new DoodleModeParams(type, size, color, font);
        Message msg = Message.obtain(mMainHandler, MSG_ID_DOODLE_STATUS_CHANGE);
        msg.obj = params;
        msg.sendToTarget();
    }

    public void callbackStartWhiteboardDoodle() {
        Message msg = Message.obtain(mMainHandler, MSG_ID_DOODLE_REQUEST_CHANGE);
        // arg1 tells the shared MSG_ID_DOODLE_REQUEST_CHANGE branch to call onStartRequest.
        msg.arg1 = MSG_START_REQUEST;
        msg.sendToTarget();
    }

    public void callbackStopWhiteboardDoodle() {
        Message msg = Message.obtain(mMainHandler, MSG_ID_DOODLE_REQUEST_CHANGE);
        msg.arg1 = MSG_STOP_REQUEST;
        msg.sendToTarget();
    }

    public void callbackOnRecvControlRequest(String request) {
        // The request string reaches onConnectedRequest unchanged on the handler's thread; nothing
        // happens if no fast-code listener is set.
        Message msg = Message.obtain(mMainHandler);
        msg.obj = request;
        msg.what = MSG_ID_FASTCODE_REQUEST;
        msg.sendToTarget();
    }

    public void callbackOnControlRequestDisconnect() {
        Message.obtain(mMainHandler, MSG_ID_DISCONNECTED).sendToTarget();
    }

    public void callbackOnUploadConfig(int errCode, String reason) {
        Message msg = Message.obtain(mMainHandler);
        msg.obj = reason;
        msg.what = MSG_ID_UPLOAD_CONFIG;
        msg.arg1 = errCode;
        msg.sendToTarget();
    }

    public void callbackSetCrf(int crf) {
    }

    public void callbackLoadWebChatStatus() {
        // No payload is needed, because the handler only fans the event out to the chat status
        // listeners.
        mMainHandler.sendEmptyMessage(MSG_ID_WEB_CHAT_LOAD_SUCCESS);
    }

    public void callbackOnPluginVipChannelConnect() {
        mMainHandler.sendEmptyMessage(MSG_ID_VIP_CHANNEL_CHANGE);
    }

    public void callbackOnNetDisconnect() {
        onNetWorkDisConnected();
    }

    /**
     * Status descriptions are not provided; always returns an empty string.
     *
     * @param status 状态值
     */
    public static String GetStatusString(Context context, int status) {
        return "";
    }
}
