package com.brivatia.sunlogin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.fragment.CameraDisplayUI;
import com.brivatia.sunlogin.fragment.GuideUIView;
import com.brivatia.sunlogin.fragment.LoginUIView;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.utils.PluginManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Main main;

    @Before
    public void start() {
        Main.isConnected = false;
        Main.soundPluginIndex = -1;
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @After
    public void finish() {
        main.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentUI page() {
        return main.getLocalManager().getCurrentFragment();
    }

    /** As the engine calls back by name. */
    private static void pluginEvent(int state, int index, String plugin) throws Exception {
        Method event = RemoteClientJNI.class.getDeclaredMethod("jniOnPluginEvent", int.class, int.class, String.class);
        event.setAccessible(true);
        event.invoke(RemoteClientJNI.getInstance(), state, index, plugin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toLogin() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(page() instanceof GuideUIView);
        page().getView().findViewById(R.id.start_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof LoginUIView);
    }

    @Test
    public void helperDesktopOpensTheSessionAndItsDisconnectEndsItAtLogin() throws Exception {
        toLogin();
        FragmentUI login = page();
        pluginEvent(1, 4, "sound_chat");
        pluginEvent(1, 7, "desktop");
        assertTrue(page() instanceof CameraDisplayUI);
        assertTrue(Main.isConnected);
        assertEquals(7, PluginManagerUtils.getPluginStatus().getIndex());
        assertEquals(4, Main.soundPluginIndex);

        pluginEvent(0, 7, "desktop");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login, page());
        assertFalse(Main.isConnected);
        assertEquals(-1, Main.soundPluginIndex);
    }
}
