/*
 * Ends a camera session in two ways and checks the same end state. start seeds engine config
 * values opposite to those an end writes. It then launches, taps through to login, names the peer
 * and sends the sound and desktop plugin events that open CameraDisplayUI. assertEndedAtLogin
 * checks the page, the statics and the three config values. The exit test also checks that history
 * lists the visit. The network test ends the session through a connectivity broadcast.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.config;
import static com.brivatia.sunlogin.TestApp.engine;
import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The end of a session, by the user or by a lost network. */
@RunWith(RobolectricTestRunner.class)
public class CameraDisplayUIEndTest {
    private ActivityController<Main> controller;
    private Main main;
    private FragmentUI login;

    @Before
    public void start() {
        TestApp.reset();
        // Seeded opposite to the end state, so assertEndedAtLogin proves the end wrote these
        // values rather than finding leftovers.
        engine("nativeSetConfig", "plugin", "disconnected", "none");
        engine("nativeSetConfig", "audio", "webrtc", "connected");
        controller = TestApp.launch();
        main = controller.get();
        login = TestApp.tap(main, R.id.start_control);
        assertTrue(login instanceof LoginUIView);

        // The helper's request named him; then the engine brings his plugins in.
        Main.setPeerName("Bob");
        // Set before the desktop event, so the visit is recorded under this name, and history
        // later shows Bob.
        Main.setTargetUserId("u42");
        engine("jniOnPluginEvent", 1, 4, "sound_chat");
        engine("jniOnPluginEvent", 1, 7, "desktop");
        assertTrue(page(main) instanceof CameraDisplayUI);
    }

    @After
    public void stop() {
        // Runs the activity down through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    private void assertEndedAtLogin() {
        // Lets work posted after the OK click run before the checks.
        idle();
        assertEquals(login, page(main));
        assertFalse(Main.isConnected);
        assertEquals(-1, Main.soundPluginIndex);
        assertEquals("desktop", config("plugin", "disconnected"));
        // Config values are strings, so the desktop's index 7 reads back as "7".
        assertEquals("7", config("plugin", "disconnected_index"));
        assertEquals("disconnected", config("audio", "webrtc"));
    }

    @Test
    public void confirmedExitDisconnectsReturnsToLoginAndKeepsTheVisit() throws Exception {
        // A back press only asks; cancelling leaves the session on.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_remote_desktop),
                ((TextView) exit.findViewById(R.id.text_title)).getText().toString());
        exit.findViewById(R.id.button_cancel).performClick();
        assertTrue(page(main) instanceof CameraDisplayUI);
        assertTrue(Main.isConnected);

        page(main).getView().findViewById(R.id.operation_exit_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEndedAtLogin();

        // History opens once the engine has given the code.
        TestApp.waitUntil(() -> {
            // Clicks again on each pass, since history opens only once the engine has given the
            // code.
            if (!(page(main) instanceof HistoryUIView)) {
                login.getView().findViewById(R.id.history).performClick();
            }
            return page(main) instanceof HistoryUIView;
        });
        RecyclerView rows = page(main).getView().findViewById(R.id.recyclerView_convers);
        // Lets the RecyclerView lay out its rows before getChildAt(0).
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) rows.getChildAt(0).findViewById(R.id.target_name)).getText().toString());
    }

    @Test
    public void lostNetworkEndsTheSessionOnceTheDisconnectIsAcknowledged() throws Exception {
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection.
        shadowOf(net).setActiveNetworkInfo(null);
        // The broadcast makes the app react to the missing network; idle delivers it.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.disconnected_with_remote),
                ((TextView) notice.findViewById(R.id.text_message)).getText().toString());
        // The session ends only after this OK; assertEndedAtLogin then checks the same state as a
        // user exit.
        notice.findViewById(R.id.button_ok).performClick();
        assertEndedAtLogin();
    }
}
