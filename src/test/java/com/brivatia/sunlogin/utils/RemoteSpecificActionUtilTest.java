package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.ConnectTimeoutDialog;
import com.brivatia.sunlogin.dialog.FastCodeRequestDialog;
import com.brivatia.sunlogin.fragment.CameraDisplayUI;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the helper's request, as the engine reports it to Main. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSpecificActionUtilTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() throws Exception {
        // The countdowns tick on the main looper, so that idleFor passes their time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new LooperScheduler());
        Main.isConnected = false;
        engine("nativeSetConfig", "request", "answer", "none");
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        Main.isConnected = false;
    }

    /** The main thread's scheduler, on the looper's clock. */
    private static class LooperScheduler extends Scheduler {
        @Override
        public Worker createWorker() {
            Worker main = AndroidSchedulers.mainThread().createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return main.schedule(run, delay, unit);
                }

                @Override
                public long now(TimeUnit unit) {
                    return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
                }

                @Override
                public void dispose() {
                    main.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return main.isDisposed();
                }
            };
        }
    }

    /** The engine's private natives and callbacks, called by name as native code does. */
    private static Object engine(String name, Object... args) throws Exception {
        for (Method m : RemoteClientJNI.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(RemoteClientJNI.getInstance(), args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static String answer() throws Exception {
        return (String) engine("nativeGetConfig", "request", "answer");
    }

    /** The engine answers and the countdown subscribes on other threads. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void request(String supportPilot) throws Exception {
        String xml = "<ctrlclient><account>Bob</account><support_pilot>" + supportPilot
                + "</support_pilot><master_chatid>u42</master_chatid></ctrlclient>";
        engine("jniOnRecvControlRequest", "{\"peer_name\":\"helper-pc\",\"ctrlclient\":\""
                + Base64.encodeToString(xml.getBytes(), Base64.NO_WRAP) + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog shownRequest() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FastCodeRequestDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FastCodeRequestDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private void assertOutcomeDialog(int outcome) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConnectTimeoutDialog);
        assertTrue(dialog.isShowing());
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bob|"));
        assertTrue(shown, shown.contains(main.getString(outcome) + "|"));
    }

    @Test
    public void acceptedRequestShowsTheHelperCountsDownAndOpensTheSession() throws Exception {
        request("1");
        Dialog dialog = shownRequest();
        assertEquals("Bob\n" + main.getString(R.string.request_tips),
                ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("u42", Main.getTargetUserId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_ok).performClick();
        idleUntil(() -> main.getLocalManager().getCurrentFragment() instanceof CameraDisplayUI);

        assertFalse(dialog.isShowing());
        assertEquals("accepted", answer());
        assertTrue(main.getLocalManager().getCurrentFragment() instanceof CameraDisplayUI);
        assertTrue(Main.isConnected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("accepted", answer());
    }

    @Test
    public void rejectedAndTimedOutRequestsTellTheEngineAndShowTheOutcome() throws Exception {
        request("1");
        shownRequest().findViewById(R.id.button_cancel).performClick();
        idleUntil(() -> "rejected".equals(uncheckedAnswer()));
        assertEquals("rejected", answer());
        assertOutcomeDialog(R.string.reject_with_remote);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        request("1");
        Dialog dialog = shownRequest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> "timeout".equals(uncheckedAnswer()));
        assertFalse(dialog.isShowing());
        assertEquals("timeout", answer());
        assertOutcomeDialog(R.string.timeout_with_remote);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawnRequestClosesAndBusyOrNonPilotRequestsAreRefusedAtOnce() throws Exception {
        request("1");
        Dialog dialog = shownRequest();
        engine("jniOnControlRequestDisconnect");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("none", answer());

        int shown = ShadowDialog.getShownDialogs().size();
        request("0");
        idleUntil(() -> "rejected".equals(uncheckedAnswer()));
        assertEquals("rejected", answer());

        Main.isConnected = true;
        request("1");
        idleUntil(() -> "busy".equals(uncheckedAnswer()));
        assertEquals("busy", answer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static String uncheckedAnswer() {
        try {
            return answer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
