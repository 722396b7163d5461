/*
 * Drives the login page's history button end to end under Robolectric. Each test launches Main,
 * taps start control and waits until the IM reports connected, then stores visits through
 * OraydbClient and opens the history page. The first test lays out the list to read its rows,
 * follows a row into the chat screen, then clears the history and opens the page again. The second
 * flips the connection flag around opening the page, to show the tap is judged when it happens.
 * The default time zone is set to UTC before each test and put back after it, so the printed times
 * are fixed.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static com.brivatia.sunlogin.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.im.db.OraydbClient;
import com.brivatia.sunlogin.im.rongui.activity.OrayConversationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The history button on LoginUIView, once the code has arrived and the IM is connected. */
@RunWith(RobolectricTestRunner.class)
public class HistoryUIViewTest {

    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    /**
     * Captured when the test object is built, before toLogin changes the zone, so restoreZone can
     * put back the host's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Main main;

    @Before
    public void toLogin() throws Exception {
        // In UTC the stored millisecond times print the same on any machine; for example,
        // 3_600_000 ms prints as 1970-01-01 01:00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        TestApp.reset();
        main = TestApp.launch().get();
        TestApp.tap(main, R.id.start_control);
        // the engine's code, then the backend's token and the IM connection come on other threads
        TestApp.waitUntil(() -> main.isRongConnected());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Taps the history button, checks that a HistoryUIView opened, and returns that page's root
     * view for lookups.
     */
    private View openHistory() {
        assertTrue(TestApp.tap(main, R.id.history) instanceof HistoryUIView);
        return page(main).getView();
    }

    @Test
    public void visitsNewestFirstOpenTheChatReadOnlyAndClearLeavesTheEmptyState() throws Exception {
        OraydbClient client = new OraydbClient(main);
        // Each row is an id, a name and two epoch-millisecond times. The asserts below read the
        // third value as the start and the fourth as the end.
        client.insert("helper-old", "Alice", 1_000L, 61_000L);
        client.insert("helper-new", "Bob", 3_600_000L, 3_660_000L);

        View history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView_convers);
        // Without a measure and layout pass the RecyclerView has created no child rows, so
        // getChildAt would return null. A 480 by 800 area gives room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // Bob started at 3_600_000 ms and Alice at 1_000 ms, so Bob coming first shows that the
        // newest visit leads the list.
        View first = list.getChildAt(0);
        assertEquals("Bob", text(first, R.id.target_name));
        assertEquals("Started: 1970-01-01 01:00:00", text(first, R.id.start_time));
        assertEquals("Ended: 1970-01-01 01:01:00", text(first, R.id.end_time));
        assertEquals("Alice", text(list.getChildAt(1), R.id.target_name));

        first.findViewById(R.id.content_view).performClick();
        // The row starts the chat with startActivityForResult, so the intent is taken from that
        // queue. Its targetId extra names the visit's helper.
        Intent chat = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("helper-new", chat.getStringExtra("targetId"));
        OrayConversationDetailActivity conversation = Robolectric.buildActivity(OrayConversationDetailActivity.class, chat).setup().get();
        idle();
        assertEquals("Bob", ((TextView) conversation.findViewById(R.id.g_headtitle_title_textview)).getText().toString());
        // The input extension is invisible, which is what makes a chat opened from history
        // read-only.
        assertEquals(View.INVISIBLE, conversation.findViewById(R.id.rc_extension).getVisibility());

        // The header's right button clears the history: the list is hidden, the empty-state layout
        // is shown, and the database itself is emptied.
        history.findViewById(R.id.g_headtitle_right_button).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.lin_history_empty).getVisibility());
        assertTrue(client.getConvers().isEmpty());

        // opened again, the page finds nothing stored
        history.findViewById(R.id.g_headtitle_leftback_button).performClick();
        idle();
        View reopened = openHistory();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.lin_history_empty).getVisibility());
    }

    @Test
    public void historyOpenedBeforeTheChatSignsInOpensAVisitOnceItHas() throws Exception {
        new OraydbClient(main).insert("helper-late", "Carol", 1_000L, 61_000L);
        // The IM is marked as not connected before the page opens and as connected again right
        // after, so the page is built while the chat is unavailable.
        main.setRongConnected(false); // as before the sign-in
        View history = openHistory();
        main.setRongConnected(true);

        RecyclerView list = history.findViewById(R.id.recyclerView_convers);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The tap must still start the chat, so the page checks the connection when a row is
        // tapped, not only when the page was built.
        list.getChildAt(0).findViewById(R.id.content_view).performClick();
        assertEquals("helper-late", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("targetId"));
    }
}
