package com.brivatia.sunlogin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: the end of a session, by the user or by a lost network. */
@RunWith(RobolectricTestRunner.class)
public class CameraDisplayUIEndTest {
    private ActivityController<Main> controller;
    private Main main;
    private FragmentUI login;

    @Before
    public void start() throws Exception {
        Main.isConnected = false;
        Main.soundPluginIndex = -1;
        engine("nativeSetConfig", "plugin", "disconnected", "none");
        engine("nativeSetConfig", "audio", "webrtc", "connected");
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        page().getView().findViewById(R.id.start_control).performClick();
        login = page();
        assertTrue(login instanceof LoginUIView);

        // The helper's request named him; then the engine brings his plugins in.
        Main.setPeerName("Bob");
        Main.setTargetUserId("u42");
        engine("jniOnPluginEvent", 1, 4, "sound_chat");
        engine("jniOnPluginEvent", 1, 7, "desktop");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof CameraDisplayUI);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        Main.isConnected = false;
    }

    private FragmentUI page() {
        return main.getLocalManager().getCurrentFragment();
    }

    private static Object engine(String name, Object... args) throws Exception {
        for (Method m : RemoteClientJNI.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(RemoteClientJNI.getInstance(), args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void assertEndedAtLogin() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login, page());
        assertFalse(Main.isConnected);
        assertEquals(-1, Main.soundPluginIndex);
        assertEquals("desktop", engine("nativeGetConfig", "plugin", "disconnected"));
        assertEquals("7", engine("nativeGetConfig", "plugin", "disconnected_index"));
        assertEquals("disconnected", engine("nativeGetConfig", "audio", "webrtc"));
    }

    @Test
    public void confirmedExitDisconnectsReturnsToLoginAndKeepsTheVisit() throws Exception {
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_remote_desktop),
                ((TextView) exit.findViewById(R.id.text_title)).getText().toString());
        exit.findViewById(R.id.button_cancel).performClick();
        assertTrue(page() instanceof CameraDisplayUI);
        assertTrue(Main.isConnected);

        page().getView().findViewById(R.id.operation_exit_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEndedAtLogin();

        // History opens once the engine has given the code.
        for (int i = 0; i < 250 && !(page() instanceof HistoryUIView); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            login.getView().findViewById(R.id.history).performClick();
        }
        RecyclerView rows = page().getView().findViewById(R.id.recyclerView_convers);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) rows.getChildAt(0).findViewById(R.id.target_name)).getText().toString());
    }

    @Test
    public void lostNetworkEndsTheSessionOnceTheDisconnectIsAcknowledged() throws Exception {
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.disconnected_with_remote),
                ((TextView) notice.findViewById(R.id.text_message)).getText().toString());
        notice.findViewById(R.id.button_ok).performClick();
        assertEndedAtLogin();
    }
}
