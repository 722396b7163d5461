/*
 * Tests how Main handles a control request reported by the engine: the accept countdown and the
 * opening of the session, rejected and timed-out answers with their outcome dialog, a withdrawn
 * request, and requests refused at once. Before Main is built, the computation scheduler is
 * replaced with LooperScheduler and the io scheduler with trampoline, so idle moves the countdowns
 * forward. Both handlers are cleared after Main is destroyed. The engine's answer is read back
 * through config and set to none before each test.
 */
package com.brivatia.sunlogin.utils;

import static com.brivatia.sunlogin.TestApp.config;
import static com.brivatia.sunlogin.TestApp.engine;
import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.ConnectTimeoutDialog;
import com.brivatia.sunlogin.dialog.FastCodeRequestDialog;
import com.brivatia.sunlogin.fragment.CameraDisplayUI;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The helper's request, as the engine reports it to Main. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSpecificActionUtilTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() throws Exception {
        // The countdowns tick on the main looper, so that idleFor passes their time, and are
        // started there at once rather than from an io thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new LooperScheduler());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        TestApp.reset();
        // Seeding the answer with none lets a test tell that no answer was sent, as the withdrawn
        // case checks.
        engine("nativeSetConfig", "request", "answer", "none");
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** The main thread's scheduler, on the looper's clock. */
    private static class LooperScheduler extends Scheduler {
        @Override
        public Worker createWorker() {
            // Each worker wraps a main-thread worker, so tasks and their delays go to the main
            // looper, whose time idle advances.
            Worker main = AndroidSchedulers.mainThread().createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return main.schedule(run, delay, unit);
                }

                @Override
                public long now(TimeUnit unit) {
                    // now reads the looper's uptime clock rather than wall time, so delays
                    // measured against now match the time idle passes.
                    return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
                }

                @Override
                public void dispose() {
                    // Disposing this worker disposes the wrapped main-thread worker and cancels
                    // its pending tasks.
                    main.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return main.isDisposed();
                }
            };
        }
    }

    private static String answer() {
        // The last answer the engine recorded for the request, such as none, accepted, rejected,
        // timeout or busy.
        return config("request", "answer");
    }

    /**
     * Builds a request with account Bob, the given support_pilot and master_chatid u42,
     * Base64-encoded into the ctrlclient field of the JSON passed to jniOnRecvControlRequest.
     */
    private static void request(String supportPilot) {
        String xml = "<ctrlclient><account>Bob</account><support_pilot>" + supportPilot
                + "</support_pilot><master_chatid>u42</master_chatid></ctrlclient>";
        engine("jniOnRecvControlRequest", "{\"peer_name\":\"helper-pc\",\"ctrlclient\":\""
                + Base64.encodeToString(xml.getBytes(), Base64.NO_WRAP) + "\"}");
    }

    private static Dialog shownRequest() throws InterruptedException {
        // Polls, since the request dialog may show after request returns.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FastCodeRequestDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Flattens a view tree, depth-first, into its TextView texts, each followed by |. For example,
     * a group holding the texts Bob and a message gives "Bob|message|".
     */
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
        // The trailing | makes each check match a whole text view rather than part of a longer
        // one.
        assertTrue(shown, shown.contains("Bob|"));
        assertTrue(shown, shown.contains(main.getString(outcome) + "|"));
    }

    @Test
    public void acceptedRequestShowsTheHelperCountsDownAndOpensTheSession() throws Exception {
        request("1");
        Dialog dialog = shownRequest();
        // The title puts the account name on its own line above request_tips, and master_chatid
        // becomes Main's target user id.
        assertEquals("Bob\n" + main.getString(R.string.request_tips),
                ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("u42", Main.getTargetUserId());

        // At 59 s into the 60 s countdown the dialog is still open; clicking ok then accepts.
        idle(59000);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_ok).performClick();
        // the engine answers and the countdown subscribes on other threads
        waitUntil(() -> TestApp.page(main) instanceof CameraDisplayUI);

        assertFalse(dialog.isShowing());
        assertEquals("accepted", answer());
        assertTrue(Main.isConnected);
        // Five more seconds pass with no change to the answer, so the countdown sends no timeout
        // after an accept.
        idle(5000);
        assertEquals("accepted", answer());
    }

    @Test
    public void rejectedAndTimedOutRequestsTellTheEngineAndShowTheOutcome() throws Exception {
        request("1");
        // Cancel rejects: the engine gets rejected, and the outcome dialog names Bob with
        // reject_with_remote, then closes itself after 3 s.
        shownRequest().findViewById(R.id.button_cancel).performClick();
        waitUntil(() -> "rejected".equals(answer()));
        assertOutcomeDialog(R.string.reject_with_remote);
        idle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        request("1");
        Dialog dialog = shownRequest();
        // Letting the full 60 s pass answers timeout, closes the request dialog and shows the
        // outcome dialog with timeout_with_remote.
        idle(60000);
        waitUntil(() -> "timeout".equals(answer()));
        assertFalse(dialog.isShowing());
        assertOutcomeDialog(R.string.timeout_with_remote);
        idle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawnRequestClosesAndBusyOrNonPilotRequestsAreRefusedAtOnce() throws Exception {
        request("1");
        Dialog dialog = shownRequest();
        // When the engine withdraws the request, the dialog closes at once; even after 61 s,
        // longer than the countdown, no answer is sent.
        engine("jniOnControlRequestDisconnect");
        assertFalse(dialog.isShowing());
        idle(61000);
        assertEquals("none", answer());

        // Count of the dialogs shown so far, used to prove the next two requests open none.
        int shown = ShadowDialog.getShownDialogs().size();
        // A request with support_pilot 0 is rejected without a dialog.
        request("0");
        waitUntil(() -> "rejected".equals(answer()));

        // With a session already marked connected, a new request is answered busy.
        Main.isConnected = true;
        request("1");
        waitUntil(() -> "busy".equals(answer()));
        // One more second lets any late dialog show before the count is compared.
        idle(1000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
