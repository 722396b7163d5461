/*
 * Exercises the app's chat path. connect gets a target id and token from the backend through
 * RongYunManager and signs in with RongImWrapper. openChat starts a conversation from a plain
 * activity and builds OrayConversationDetailActivity from the intent that call produced. The test
 * sends text and a picked image from that screen and checks them through TestApp.messages, whose
 * list puts the newest message at index 0. It ends by recreating the screen and checking that the
 * full history is shown again.
 */
package com.brivatia.sunlogin.im;

import static com.brivatia.sunlogin.TestApp.messages;
import static com.brivatia.sunlogin.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.im.interfaces.IRongMsgSendListener;
import com.brivatia.sunlogin.im.interfaces.RongConnectCallBack;
import com.brivatia.sunlogin.im.manager.OrayRongConfig;
import com.brivatia.sunlogin.im.manager.RongImWrapper;
import com.brivatia.sunlogin.im.rongui.activity.OrayConversationDetailActivity;
import com.brivatia.sunlogin.pojo.TokenInfo;
import com.brivatia.sunlogin.wrapper.RongYunManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Chat through the app's IM classes, with the backend and IM stand-ins as the other side. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The config is prepared with the application context before connect and the chat screen
        // run.
        OrayRongConfig.getInstance().prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textAndPickedImageSentFromTheChatAreStoredAndShowAgainOnARecreatedScreen() throws Exception {
        // The fast code chooses which target id and token the backend issues for the sign-in.
        connect("k100000003");
        ActivityController<OrayConversationDetailActivity> screen = openChat("helper-send");
        OrayConversationDetailActivity chat = screen.get();
        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText("the light is red");
        // The text is sent first, so it ends up second in the newest-first list.
        chat.findViewById(R.id.rc_send_toggle).performClick();

        // the input area lists the app's plugins: OrayImagePlugin alone
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        ViewGroup panel = chat.findViewById(R.id.rc_plugin_panel);
        // A single child in the panel means the image plugin is the only plugin.
        assertEquals(1, panel.getChildCount());
        panel.getChildAt(0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File picture = backend.newFile("router.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only the first four bytes of a PNG signature are written; the file's content is not
            // checked after sending.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Returning the file's Uri as the picker result sends it as an image message.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Both messages are stored asynchronously, so the wait also requires the newest one, the
        // image, to reach SENT.
        waitUntil(() -> messages("helper-send").size() == 2
                && messages("helper-send").get(0).getSentStatus() == Message.SentStatus.SENT);
        List<Message> history = messages("helper-send");
        assertTrue(history.get(0).getContent() instanceof ImageMessage);
        assertEquals("the light is red", ((TextMessage) history.get(1).getContent()).getContent());
        // The screen's list shows the same two messages as the store.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.rc_message_list)).getAdapter().getItemCount());

        // Text handed to the app's send helper goes as the text itself.
        RongImWrapper.insertChatMessage(chat, RongImWrapper.MessageType.TEXT, "is it on?", "helper-send", new IRongMsgSendListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(RongIMClient.ErrorCode code) {
            }
        });
        waitUntil(() -> messages("helper-send").size() == 3);
        // Index 0 is the newest message, so this checks that the helper stored the text unchanged
        // as TextMessage content.
        assertEquals("is it on?", ((TextMessage) messages("helper-send").get(0).getContent()).getContent());

        // As after a rotation: the screen is built again from its saved state.
        screen.recreate();
        TestApp.idle();
        // All three messages are back after recreation, including the one sent through the helper.
        assertEquals(3, ((RecyclerView) screen.get().findViewById(R.id.rc_message_list)).getAdapter().getItemCount());
    }

    private ActivityController<OrayConversationDetailActivity> openChat(String targetId) throws Exception {
        // Any started activity can act as the caller. The wrapper starts the chat with
        // startActivityForResult, so the intent is read from that queue.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("title", "Helper");
        extras.putBoolean("isHistory", false);
        // Request code 10 is passed through. The extras carry the screen's title and mark it as a
        // live chat, not one opened from history.
        RongImWrapper.startConversation(caller, Conversation.ConversationType.PRIVATE, targetId, extras, 10);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<OrayConversationDetailActivity> chat = Robolectric.buildActivity(OrayConversationDetailActivity.class, intent).setup();
        // idle lets the screen finish loading before the test uses it.
        TestApp.idle();
        return chat;
    }

    private static TokenInfo issueToken(String fastCode) throws Exception {
        // An AtomicReference is used because the subscriber may run on a different thread from the
        // one polling.
        AtomicReference<TokenInfo> token = new AtomicReference<>();
        // The token is issued for the target's slave chat id. Errors are only printed, which
        // leaves the reference null.
        RongYunManager.getRongYunTargetId(fastCode, RuntimeEnvironment.getApplication())
                .flatMap(target -> RongYunManager.getRongYunToken(target.getSlaveChatId(), fastCode))
                .subscribe(token::set, Throwable::printStackTrace);
        waitUntil(() -> token.get() != null);
        return token.get();
    }

    private static void connect(String fastCode) throws Exception {
        AtomicReference<String> user = new AtomicReference<>();
        // The user id arrives in a callback. onFailed does nothing, so a failed connect shows up
        // only as the wait below never succeeding.
        RongImWrapper.connect(issueToken(fastCode).getToken(), new RongConnectCallBack() {
            @Override
            public void onSuccess(String id) {
                user.set(id);
            }

            @Override
            public void onFailed(RongIMClient.ConnectionErrorCode errorCode) {
            }
        });
        waitUntil(() -> user.get() != null);
    }
}
