/*
 * Application subclass that runs process-wide setup and hands out shared helpers. onCreate runs
 * its steps in a fixed order: ContextHolder, NoHttp with 20-second timeouts, the UMConfigure
 * pre-init and share-platform keys, an activity lifecycle hook, and a connectivity receiver. The
 * lifecycle hook turns the wrapper's foregroundActivities count into app-level foreground and
 * background events and forwards them to listeners added through addActivityLifeCycleListener.
 * ObjectMap, LogManager and the main-thread Handler are created on first request and then reused
 * for the life of the process.
 */
package com.brivatia.sunlogin.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.brivatia.sunlogin.broadcast.NetStateReceiver;
import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.nohttp.NoHttpRequestUtils;
import com.brivatia.sunlogin.utils.LogManager;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.ObjectMap;
import com.brivatia.sunlogin.utils.SPUtils;
import com.brivatia.sunlogin.wrapper.ActivityLifecycleCallbacksWrapper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;

public class SunloginApplication extends Application {

    private LogManager mLogManager;
    private Handler mMainHandler;
    private ObjectMap mObjectMap;

    /**
     * Listeners here receive only app-level transitions: onActivityStarted when the app comes to
     * the foreground and onActivityStopped when it leaves it, not every activity's own events.
     */
    private ArrayList<ActivityLifecycleCallbacks> appLifecycleCallbacks = new ArrayList<>();
    /**
     * Kept so that unRegisterNetStateReceiver passes the same instance that
     * registerNetStateReceiver registered.
     */
    private NetStateReceiver netStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.initContext(this);
        initNoHttpRequest();
        initPreUmengConfig();
        registerActivityLifeCycleListener();
        registerNetStateReceiver();
    }

    /**
     * 初始化 nohttp 网络请求框架
     */
    private void initNoHttpRequest() {
        // Connection and read timeouts are both 20000 ms, that is 20 seconds.
        NoHttp.initialize(InitializationConfig.newBuilder(this)
                .connectionTimeout(20000)
                .readTimeout(20000)
                .build());
        NoHttpRequestUtils.setDebug(false);
    }

    /**
     * 获取渠道号，初始化友盟统计
     */
    public void initPreUmengConfig() {
        // preInit runs on every launch, but the full init below runs only when the
        // REQUEST_POLICY_PERMISSION flag is stored as true. A missing flag defaults to false,
        // which leaves only the pre-init in place. Share keys are set in either case.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "");
        // The channel is logged and passed to the full init.
        String channel = AnalyticsConfig.getChannel(this);
        LogUtil.i("SunloginRemoteHelp", "market>>>" + channel);
        final boolean hasPermission = SPUtils.getBoolean("REQUEST_POLICY_PERMISSION", false, getApplicationContext());
        if (hasPermission) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, 1, null);
        }
        initShareConfig();
    }

    /**
     * 初始化第三方分享配置
     */
    private void initShareConfig() {
        // The FileProvider authority is the package name plus a suffix, so a package named a.b
        // gives a.b.fileprovider. Both share platforms receive it.
        String authority = getApplicationContext().getApplicationInfo().packageName + ".fileprovider";
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider(authority);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider(authority);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here because attachBaseContext comes before onCreate, so classes
        // in secondary dex files can be loaded before any setup code uses them.
        MultiDex.install(this);
    }

    public ObjectMap getObjectMap() {
        if (mObjectMap == null) {
            mObjectMap = new ObjectMap();
        }
        return mObjectMap;
    }

    /**
     * The first call creates the LogManager named remote_help, sets its two tags and starts its
     * log thread. Later calls return that instance without starting another thread.
     */
    public LogManager getLogManager() {
        if (mLogManager == null) {
            mLogManager = new LogManager(getApplicationContext(), "remote_help");
            mLogManager.setTag("SunloginRemoteHelp", "LocalSocketSunlogin");
            mLogManager.startLogThread();
        }
        return mLogManager;
    }

    public Handler getMainHandler() {
        if (mMainHandler == null) {
            // The Handler is bound to getMainLooper, so anything posted through it runs on the
            // main thread whichever thread posts it.
            mMainHandler = new Handler(getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * 注册Activity的生命周期回调接口。可以通过这个统一处理软件在前后台切换时的业务逻辑
     */
    private void registerActivityLifeCycleListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper() {
            @Override
            public void onActivityStopped(Activity activity) {
                // super runs first, so the check below reads foregroundActivities after the
                // wrapper has handled this stop. Listeners are told only when the count is 0.
                super.onActivityStopped(activity);
                if (foregroundActivities == 0) {
                    //当前界面已经不可见，切换到后台运行
                    LogUtil.i("SunloginRemoteHelp", ">>>>>>>>应用从前台退到后台>>>>>>>");
                    onSunloginActivityStopped(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Only a start that leaves foregroundActivities at 1 is forwarded as the app
                // coming to the foreground.
                if (foregroundActivities == 1) {
                    LogUtil.i("SunloginRemoteHelp", ">>>>>>>>处于前台>>>>>>>");
                    onSunloginActivityStarted(activity);
                }
            }
        });
    }

    private void onSunloginActivityStarted(Activity activity) {
        if (appLifecycleCallbacks.size() > 0) {
            // Listeners are called in the order they were added, and each receives the activity
            // that caused the transition.
            for (ActivityLifecycleCallbacks callbacks : appLifecycleCallbacks) {
                callbacks.onActivityStarted(activity);
            }
        }
    }

    private void onSunloginActivityStopped(Activity activity) {
        if (appLifecycleCallbacks.size() > 0) {
            for (ActivityLifecycleCallbacks callbacks : appLifecycleCallbacks) {
                callbacks.onActivityStopped(activity);
            }
        }
    }

    /**
     * Null and already-present listeners are ignored, so adding a listener twice does not make it
     * fire twice.
     */
    public void addActivityLifeCycleListener(ActivityLifecycleCallbacks lifecycleListener) {
        if (appLifecycleCallbacks == null) {
            appLifecycleCallbacks = new ArrayList<>();
        }
        if (lifecycleListener != null && !appLifecycleCallbacks.contains(lifecycleListener)) {
            appLifecycleCallbacks.add(lifecycleListener);
        }
    }

    public void removeActivityLifeCycleListener(ActivityLifecycleCallbacks lifecycleListener) {
        if (appLifecycleCallbacks == null) {
            appLifecycleCallbacks = new ArrayList<>();
        }
        if (lifecycleListener != null && appLifecycleCallbacks.contains(lifecycleListener)) {
            appLifecycleCallbacks.remove(lifecycleListener);
        }
    }

    private void registerNetStateReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netStateReceiver = new NetStateReceiver();
        registerReceiver(netStateReceiver, filter);
    }

    public void unRegisterNetStateReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call this at most once after registration.
        unregisterReceiver(netStateReceiver);
    }

}
