/*
 * Tests a control request that arrives while Main is paused and stopped. The request should post a
 * notification, replace it with a timeout notice once the 60 s countdown has run, and bring Main
 * back to the front when the notice is tapped. RxJava's computation scheduler is swapped for a
 * TestScheduler, so the countdown moves only when the test advances it. That handler is set before
 * Main is built and cleared after Main is destroyed.
 */
package com.brivatia.sunlogin.receiver;

import static com.brivatia.sunlogin.TestApp.engine;
import static com.brivatia.sunlogin.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.FastCodeRequestDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** A helper's request while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    /** The request's 60 s countdown runs on this clock. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Built in startInBackground and left stopped, so Main gets the request as a backgrounded app
     * until the test resumes it.
     */
    private ActivityController<Main> controller;

    @Before
    public void startInBackground() {
        // Installed before Main is built, so timers Main starts on the computation scheduler run
        // on clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        TestApp.reset();
        controller = Robolectric.buildActivity(Main.class).setup();
        // pause then stop puts Main in the background state this test is about.
        controller.pause().stop();
    }

    @After
    public void finish() throws InterruptedException {
        // the timeout dialog closes itself after 3 s (its one-at-a-time flag is static); its
        // countdown subscribes on an io thread, so the clock is moved on until it has
        TestApp.waitUntil(() -> {
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest == null || !latest.isShowing();
        });
        controller.destroy();
        // Cleared last, so later tests get RxJava's normal computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /**
     * A notification's body text, read from its extras under EXTRA_TEXT.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void requestNotificationIsReplacedOnTimeoutAndItsTapBringsTheAppBack() throws Exception {
        Main main = controller.get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // The request XML carries account Ann and support_pilot 1; it is Base64-encoded into the
        // ctrlclient field of the JSON the engine callback receives.
        String xml = "<ctrlclient><account>Ann</account><support_pilot>1</support_pilot></ctrlclient>";
        engine("jniOnRecvControlRequest", "{\"peer_name\":\"helper-pc\",\"ctrlclient\":\""
                + Base64.encodeToString(xml.getBytes(), Base64.NO_WRAP) + "\"}");

        // Exactly one notification is posted, and its text begins with the account name from the
        // XML.
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(text(shown.get(0)), text(shown.get(0)).startsWith("Ann wants to help you"));

        // the countdown subscribes on an io thread; its first tick shows the request dialog
        TestApp.waitUntil(() -> {
            clock.triggerActions();
            return ShadowDialog.getLatestDialog() instanceof FastCodeRequestDialog;
        });
        // Advancing clock by the full 60 s runs the countdown out. Still only one notification
        // remains, now holding the timeout_with_remote text.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(main.getString(R.string.timeout_with_remote), text(shown.get(0)));

        // Sending the notification's PendingIntent starts Main with
        // FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing Main instance forward.
        shown.get(0).contentIntent.send();
        idle();
        Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(main, Main.class), started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // back in front, the timeout notice is cleared
        controller.start().resume();
        // size counts every notification the manager still holds, so resuming must leave none.
        assertEquals(0, notifications.size());
    }
}
