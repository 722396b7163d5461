/*
 * Base activity for the IM screens. It gives them a dark status bar, a header back button that
 * finishes the screen, and reactions to remote session events. On create it registers with the
 * native client for chat status and plugin state, and with the doodle helper for doodle requests,
 * and onDestroy removes all three. If the desktop plugin disconnects with no VIP channel change
 * before it, a disconnect dialog is shown, and confirming it clears the activity stack down to the
 * main screen. A doodle start request does the same at once.
 */
package com.brivatia.sunlogin.im.rongui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.BaseActivity;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.interfaces.IChatStatusListener;
import com.brivatia.sunlogin.interfaces.IDoodleRequestChangeListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.manager.StackManager;
import com.brivatia.sunlogin.utils.DoodleRemoteViewUtils;
import com.brivatia.sunlogin.utils.PluginManagerUtils;
import com.brivatia.sunlogin.utils.StatusBarUtil;

public class RongBaseActivity extends BaseActivity implements IChatStatusListener, RemoteClientJNI.OnPluginStateListener, IDoodleRequestChangeListener {

    /**
     * One click listener, shared by both header buttons.
     */
    private EventListener mEventListener = new EventListener();
    /**
     * Set by a VIP channel change and cleared when the desktop plugin connects. While it is set, a
     * desktop disconnect shows no dialog.
     */
    private boolean isVipChannelChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteClientJNI.getInstance().addOnChatStatusListener(this);
        RemoteClientJNI.getInstance().addOnPluginStateListener(this);
        DoodleRemoteViewUtils.getInstance().addDoodleRequestChangeListener(this);
    }


    /**
     * 初始化布局
     */
    public void initLayout(int layoutId) {
        View view = LayoutInflater.from(this).inflate(layoutId, null, false);
        setContentView(view);
        // Runs after setContentView, so the header buttons are looked up in the attached layout.
        prepareView(view);
    }

    /**
     * 准备view
     */
    private void prepareView(View view) {
        setStatusBar(this, view);

        if(view != null) {
            View button = view.findViewById(R.id.g_headtitle_leftback_button);
            if(button != null) {
                button.setOnClickListener(mEventListener);
            }

            button = view.findViewById(R.id.g_headtitle_right_button);
            if(button != null) {
                // The listener acts only on the back button id, so a right button click has no
                // effect through it.
                button.setOnClickListener(mEventListener);
            }
        }

        if(view != null) {
            //防止点击穿透
            view.setClickable(true);
        }
    }

    /**
     * 后退点击事件
     */
    private void back(){
        finish();
    }

    private void setStatusBar(Context context, View view) {
        // Both parameters are ignored. Only the status bar color is set.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dark));
    }

    @Override
    public void onPluginVipChannelChange() {
        isVipChannelChange = true;
    }

    @Override
    public void OnPluginStateEvent(int state, int index, String pluginId) {
        // Any state other than 1 is treated as a disconnect.
        if (state == 1) {//插件连接成功
            onPluginConnected(pluginId, index);
        } else {//插件断开连接
            onPluginDisConnected(pluginId, index);
        }
    }

    private void onPluginConnected(String pluginId, int index) {
        if ("desktop".equals(pluginId)) {
            isVipChannelChange = false;
        }
    }

    private void onPluginDisConnected(String pluginId, int index) {
        if (!isVipChannelChange && "desktop".equals(pluginId)) {
            // On confirm it marks the plugin disconnected and returns RESULT_OK with
            // PLUGIN_DISCONNECTED set, so the caller can react. It then closes every stacked
            // activity except the main one and finishes this one.
            PluginManagerUtils.disConnectPlugin(this, (dialogInterface, i) -> {
                PluginManagerUtils.disconnected();
                Intent intent = new Intent();
                intent.putExtra("PLUGIN_DISCONNECTED", true);
                setResult(Activity.RESULT_OK,intent);
                StackManager.getInstance().removeAllExclude(Main.class);
                finish();
            });
        }
    }

    @Override
    public void onLoadWebChatSuccess() {

    }

    @Override
    public void onStartRequest() {
        // A doodle request start closes every stacked activity except the main one, then finishes
        // this one.
        StackManager.getInstance().removeAllExclude(Main.class);
        finish();
    }

    @Override
    public void onStopRequest() {

    }

    /**
     * 事件监听
     */
    class EventListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.g_headtitle_leftback_button) {
                back();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These removals pair with the registrations in onCreate, so the native client and the
        // doodle helper stop calling a destroyed activity.
        RemoteClientJNI.getInstance().removeOnChatStatusListener(this);
        RemoteClientJNI.getInstance().removeOnPluginStateListener(this);
        DoodleRemoteViewUtils.getInstance().removeDoodleRequestChangeListener(this);
    }
}
