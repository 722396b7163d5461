package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivatia.sunlogin.callback.RequestFastCodeCallBack;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteHelpUtilsTest {

    /** The engine answers from other threads; its callbacks are posted to the main looper. */
    static void idleUntil(List<?> got) throws InterruptedException {
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void preparedFastCodeReachesTheCallbackOnceTheEngineIsOnline() throws Exception {
        final List<String> codes = new ArrayList<>();
        new RemoteHelpUtils().prepareGetFastCode(new RequestFastCodeCallBack() {
            @Override
            public void onGotFastCode(String fastCode) {
                codes.add(fastCode);
            }

            @Override
            public void onDisConnected() {
            }
        });
        idleUntil(codes);

        assertEquals(1, codes.size());
        assertTrue(codes.get(0), codes.get(0).matches("k\\d{9}"));
        assertEquals(1, RemoteClientJNI.getInstance().getLogonStatus());
    }

    @Test
    public void acceptedRequestBringsTheDesktopPluginToTheListeners() throws Exception {
        final List<String> events = new ArrayList<>();
        RemoteClientJNI.getInstance().addOnPluginStateListener(
                (state, index, plugin) -> events.add(state + " " + plugin));

        new RemoteHelpUtils().acceptRequest();
        idleUntil(events);

        assertEquals("1 desktop", events.get(0));
        assertTrue(RemoteClientJNI.getInstance().findDesktopIndex() > 0);
    }
}
