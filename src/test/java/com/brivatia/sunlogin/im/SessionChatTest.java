/*
 * Robolectric tests for chat during a session. Each test resets TestApp, launches Main, taps
 * start_control, sets the helper's chat id and name on Main, and fires the engine's desktop plugin
 * event so the camera page shows. It then waits until Main reports the IM connection. Messages are
 * injected with RongIMClient.sendAsHelper. The tests check the bubbles on the camera page, the
 * conversation screen Main starts for result, the copy and file-preview actions there, the
 * clearing timer for bubbles, and that nothing is taken in after the session ends. The page,
 * openedChat and row helpers all read the one controller field that startSession fills.
 */
package com.brivatia.sunlogin.im;

import static com.brivatia.sunlogin.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.fragment.CameraDisplayUI;
import com.brivatia.sunlogin.im.rongui.activity.OrayConversationDetailActivity;
import com.brivatia.sunlogin.im.rongui.activity.OrayFilePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Chat during a session: the helper's messages (sent through the IM stand-in) as bubbles on the
 * camera screen, and the chat screen they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionChatTest {

    /**
     * JUnit applies this rule around every test; its newFile supplies the picture and text file
     * the first test sends.
     */
    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    /**
     * The one Main both tests drive. It is created in startSession and destroyed in endSession, so
     * every helper below assumes startSession has already run.
     */
    private ActivityController<Main> controller;

    /**
     * Made from System.nanoTime, so each test gets a different chat id; openedChat checks the
     * started chat's targetId against it.
     */
    private String helper;

    @Before
    public void startSession() throws Exception {
        // Reset comes before launch, so the new Main starts from TestApp's reset state rather than
        // whatever the previous test left.
        TestApp.reset();
        controller = TestApp.launch();
        // Tapping start_control begins the request flow; the next lines set on Main what an
        // accepted request would.
        TestApp.tap(controller.get(), R.id.start_control);
        // As an accepted request leaves it: the helper's chat id and name, its desktop plugin on.
        helper = "helper-" + System.nanoTime();
        Main.setTargetUserId(helper);
        Main.setPeerName("Helper");
        // Engine callback for a plugin event naming desktop; after it, the current page must be
        // CameraDisplayUI before any message is sent.
        TestApp.engine("jniOnPluginEvent", 1, 7, "desktop");
        assertTrue(page() instanceof CameraDisplayUI);
        TestApp.waitUntil(() -> controller.get().isRongConnected()); // signed in once the code arrived
    }

    @After
    public void endSession() {
        // Lifecycle order matters: pause, then stop, then destroy, so the next test launches
        // against a torn-down Main.
        controller.pause().stop().destroy();
    }

    @Test
    public void helpersMessagesShowAsBubblesAndOpenTheChatWhereTextIsCopiedAndAFileOpens() throws Exception {
        // The picture file is left empty, since only its name appears in the bubble; the text file
        // gets content so the preview has something to open.
        Uri picture = Uri.fromFile(backend.newFile("router.png"));
        File file = backend.newFile("setup.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("press reset".getBytes());
        }
        // Three messages of different types arrive in this order: text, image (the same Uri passed
        // twice) and file. idle then lets their delivery reach the camera page.
        RongIMClient.sendAsHelper(helper, TextMessage.obtain("is the light red?"));
        RongIMClient.sendAsHelper(helper, ImageMessage.obtain(picture, picture));
        RongIMClient.sendAsHelper(helper, FileMessage.obtain(RuntimeEnvironment.getApplication(), Uri.fromFile(file)));
        idle();
        ViewGroup bubbles = page().getView().findViewById(R.id.message_container_view);
        // One bubble per message, in arrival order. A text bubble shows the text itself, while
        // image and file bubbles show a bracketed type followed by the file name; the v_msg_notice
        // marker is visible as well.
        assertEquals(3, bubbles.getChildCount());
        assertEquals("is the light red?", ((TextView) bubbles.getChildAt(0)).getText().toString());
        assertEquals("[Image] router.png", ((TextView) bubbles.getChildAt(1)).getText().toString());
        assertEquals("[File] setup.txt", ((TextView) bubbles.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.v_msg_notice).getVisibility());

        // Clicking any bubble clears every bubble and starts the chat for result; openedChat reads
        // and consumes that started intent.
        bubbles.getChildAt(0).performClick();
        assertEquals(0, bubbles.getChildCount());
        OrayConversationDetailActivity chat = openedChat();
        RecyclerView list = chat.findViewById(R.id.rc_message_list);
        // The chat lists the three messages that arrived before it was opened.
        assertEquals(3, list.getAdapter().getItemCount());

        // Long-pressing the text row opens a dialog whose tv_copy button puts that message's text
        // on the clipboard.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        assertEquals("is the light red?", TestApp.clipboard());

        // Clicking the file row starts OrayFilePreviewActivity, which is then built from that same
        // intent.
        row(list, 2).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(OrayFilePreviewActivity.class.getName(), open.getComponent().getClassName());
        OrayFilePreviewActivity preview = Robolectric.buildActivity(OrayFilePreviewActivity.class, open).setup().get();
        assertEquals("File preview", ((TextView) preview.findViewById(R.id.g_headtitle_title_textview)).getText().toString());
        // One button is clicked twice; only after the second click does the preview start a
        // viewer, whose intent must carry ACTION_VIEW and the text/plain type.
        preview.findViewById(R.id.rc_ac_btn_download_button).performClick(); // download
        preview.findViewById(R.id.rc_ac_btn_download_button).performClick(); // open
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());

        // Back from the chat, bubbles show again; the message button opens the chat too.
        shadowOf(controller.get()).receiveResult(chat.getIntent(), Activity.RESULT_CANCELED, null);
        // After the cancelled result reaches Main, a new message makes one bubble again, because
        // the earlier three were cleared when the chat opened.
        RongIMClient.sendAsHelper(helper, TextMessage.obtain("thanks"));
        idle();
        assertEquals(1, bubbles.getChildCount());
        // operation_msg_view also starts the chat for result; with the connection up, it lists
        // four messages: the three earlier ones plus thanks.
        page().getView().findViewById(R.id.operation_msg_view).performClick();
        assertEquals(4, ((RecyclerView) openedChat().findViewById(R.id.rc_message_list)).getAdapter().getItemCount());
    }

    @Test
    public void bubblesClearFiveSecondsAfterTheLastTheMessageButtonNeedsTheChatSignedInAndAnEndedSessionTakesNoMore() throws Exception {
        // A down IM connection does not stop bubbles, since both messages below still show; it
        // only blocks the message button further down.
        controller.get().setRongConnected(false); // as a failed sign-in leaves it
        RongIMClient.sendAsHelper(helper, TextMessage.obtain("one"));
        idle(4000);
        RongIMClient.sendAsHelper(helper, TextMessage.obtain("two"));
        idle(4000);
        ViewGroup bubbles = page().getView().findViewById(R.id.message_container_view);
        assertEquals(2, bubbles.getChildCount());
        // Bubbles clear five seconds after the last message. one arrives at t=0 and two at t=4 s;
        // both are still there at t=8 s, and by t=9 s, five seconds after two, none are left. one
        // was not cleared at t=5 s, so each new message restarts the timer.
        idle(1000);
        assertEquals(0, bubbles.getChildCount());

        // With the connection down, the message button starts no activity and shows the
        // im_connect_failed toast instead.
        page().getView().findViewById(R.id.operation_msg_view).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.im_connect_failed), ShadowToast.getTextOfLatestToast());

        // Once the session has ended, its screen takes no more messages.
        page().getView().findViewById(R.id.operation_exit_view).performClick();
        // Confirming in the exit dialog ends the session; idle lets that take effect before the
        // next message arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        idle();
        RongIMClient.sendAsHelper(helper, TextMessage.obtain("bye"));
        idle();
        // bubbles is still the view found earlier; once the session has ended, it gets no new
        // child.
        assertEquals(0, bubbles.getChildCount());
    }

    /**
     * The current page is looked up on each call, since it changes during a session.
     */
    private FragmentUI page() {
        return TestApp.page(controller.get());
    }

    /**
     * The chat screen Main was asked to open, for this session's helper.
     */
    private OrayConversationDetailActivity openedChat() throws Exception {
        // Reads and consumes the next activity Main started for result. Its intent must target
        // this test's helper, and the chat is then built and set up from it.
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(helper, intent.getStringExtra("targetId"));
        OrayConversationDetailActivity chat = Robolectric.buildActivity(OrayConversationDetailActivity.class, intent).setup().get();
        // idle lets the chat load its messages before callers count the list rows.
        idle();
        return chat;
    }

    /**
     * The content view of a message row, where the row's clicks are handled.
     */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView has no row views until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null; a 1080×1920 box gives room for the
        // rows asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rc_content);
    }
}
