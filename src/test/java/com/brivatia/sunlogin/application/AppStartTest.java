package com.brivatia.sunlogin.application;

import static com.brivatia.sunlogin.TestApp.config;
import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.brivatia.sunlogin.broadcast.NetStateReceiver;
import com.brivatia.sunlogin.fragment.GuideUIView;
import com.brivatia.sunlogin.fragment.SplashUI;
import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launcher starts the application's init, the engine and the splash, which leaves for the guide
 * after 1.5 s on a first launch (a later launch: GuideUIViewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRunsTheAppInitThenTheSplashLeavesAfterOneAndAHalfSeconds() {
        // A new process: no engine yet, no config path.
        ReflectionHelpers.setStaticField(RemoteClientJNI.class, "mInstance", null);
        RemoteClientJNI.initConfig(null);
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SunloginApplication);
        assertSame(app, ContextHolder.getContext());
        boolean netWatched = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            netWatched |= wrapper.broadcastReceiver instanceof NetStateReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(netWatched);
        // The engine came into being with the config path that RemoteHelpUtils sets.
        assertEquals("/data/data/com.brivatia.sunlogin.help/files/orayremote.conf", config("base", "config"));

        assertTrue(page(main) instanceof SplashUI);
        idle(1300);
        assertTrue(page(main) instanceof SplashUI);
        idle(300);
        assertTrue(page(main) instanceof GuideUIView);
    }
}
