/*
 * Drives Main through a helper session by feeding engine plugin events through TestApp.engine with
 * a state (1 opens, 0 closes), an index and a plugin name. Each test resets the shared statics and
 * launches afresh, then finishes the activity. The first test walks guide to login, opens the
 * camera page with the sound and desktop plugins, and ends at login through the disconnect dialog.
 * The second checks that a sound plugin at index 0 still gets closed.
 */
package com.brivatia.sunlogin.application;

import static com.brivatia.sunlogin.TestApp.engine;
import static com.brivatia.sunlogin.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.fragment.CameraDisplayUI;
import com.brivatia.sunlogin.fragment.GuideUIView;
import com.brivatia.sunlogin.fragment.LoginUIView;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.utils.PluginManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Main main;

    @Before
    public void start() {
        // Resetting before the launch keeps isConnected, soundPluginIndex and listeners of an
        // earlier test out of this one.
        TestApp.reset();
        main = TestApp.launch().get();
    }

    @After
    public void finish() {
        main.finish();
        // Lets work posted during finish run before the next test.
        idle();
    }

    @Test
    public void helperDesktopOpensTheSessionAndItsDisconnectEndsItAtLogin() {
        assertTrue(TestApp.page(main) instanceof GuideUIView);
        FragmentUI login = TestApp.tap(main, R.id.start_control);
        assertTrue(login instanceof LoginUIView);
        // The sound plugin arrives first, so its index 4 is recorded before the desktop opens the
        // session.
        engine("jniOnPluginEvent", 1, 4, "sound_chat");
        engine("jniOnPluginEvent", 1, 7, "desktop");
        assertTrue(TestApp.page(main) instanceof CameraDisplayUI);
        assertTrue(Main.isConnected);
        assertEquals(7, PluginManagerUtils.getPluginStatus().getIndex());
        assertEquals(4, Main.soundPluginIndex);

        engine("jniOnPluginEvent", 0, 7, "desktop");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        idle();
        // The login page that the tap returned is shown again, with the session statics cleared.
        assertEquals(login, TestApp.page(main));
        assertFalse(Main.isConnected);
        assertEquals(-1, Main.soundPluginIndex);
    }

    @Test
    public void soundPluginAtIndexZeroClosesWithTheSessionAndLeavesTheDesktopRecorded() {
        TestApp.tap(main, R.id.start_control);
        List<String> closed = new ArrayList<>();
        RemoteClientJNI.OnPluginStateListener listener = (state, index, plugin) -> {
            if (state == 0) closed.add(plugin + " " + index);
        };
        RemoteClientJNI.getInstance().addOnPluginStateListener(listener);
        try {
            engine("jniOnPluginEvent", 1, 7, "desktop");
            // Index 0 is the edge case next to the -1 of no sound plugin; it must still be closed
            // with the session.
            engine("jniOnPluginEvent", 1, 0, "sound_chat");
            assertEquals(7, RemoteClientJNI.getInstance().findDesktopIndex());

            engine("jniOnPluginEvent", 0, 7, "desktop");
            ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
            idle();
            assertTrue(closed.toString(), closed.contains("sound_chat 0"));
        } finally {
            // Removed in finally, so a failed assertion cannot leave the listener in place for
            // later tests.
            RemoteClientJNI.getInstance().removeOnPluginStateListener(listener);
        }
    }
}
