package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.pojo.PluginStatus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerUtilsTest {

    /** What reached the engine, read back from its config store. */
    private static String engineConfig(String seg, String key) throws Exception {
        Method get = RemoteClientJNI.class.getDeclaredMethod("nativeGetConfig", String.class, String.class);
        get.setAccessible(true);
        return (String) get.invoke(RemoteClientJNI.getInstance(), seg, key);
    }

    @Test
    public void disconnectedClosesTheSoundAndTrackedPluginsAndTheAudio() throws Exception {
        final List<String> events = new ArrayList<>();
        RemoteClientJNI.getInstance().addOnPluginStateListener(
                (state, index, plugin) -> events.add(state + " " + index + " " + plugin));
        Main.soundPluginIndex = 3;
        PluginManagerUtils.setPluginStatus(new PluginStatus("desktop", 2));

        PluginManagerUtils.disconnected();
        RemoteHelpUtilsTest.idleUntil(events);

        assertEquals("[0 3 sound_chat, 0 2 desktop]", events.toString());
        assertEquals("desktop", engineConfig("plugin", "disconnected"));
        assertEquals("2", engineConfig("plugin", "disconnected_index"));
        assertEquals("disconnected", engineConfig("audio", "webrtc"));
        assertEquals(-1, Main.soundPluginIndex);
    }
}
