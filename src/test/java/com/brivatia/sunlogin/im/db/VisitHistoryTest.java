package com.brivatia.sunlogin.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.VisitInfoAdapter;
import com.brivatia.sunlogin.pojo.VisitInfo;
import com.brivatia.sunlogin.recyclerview.ViewHolder;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 17: stored visits are listed newest first with name, start and end time; clear empties them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisitHistoryTest {

    @Test
    public void visitsAreListedNewestFirstAndCleared() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Application app = RuntimeEnvironment.getApplication();
        OraydbClient client = new OraydbClient(app);
        client.insert("chat-a", "Alice", 1_000L, 61_000L);
        client.insert("chat-b", "Bob", 3_600_000L, 3_660_000L);

        List<VisitInfo> visits = client.getConvers();
        assertEquals(2, visits.size());
        assertEquals("chat-b", visits.get(0).getTargetId());
        assertEquals("Alice", visits.get(1).getVisitName());

        VisitInfoAdapter adapter = new VisitInfoAdapter(app, R.layout.item_history, visits);
        ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Bob", ((TextView) row.itemView.findViewById(R.id.target_name)).getText().toString());
        assertEquals("Started: 1970-01-01 01:00:00", ((TextView) row.itemView.findViewById(R.id.start_time)).getText().toString());
        assertEquals("Ended: 1970-01-01 01:01:00", ((TextView) row.itemView.findViewById(R.id.end_time)).getText().toString());

        for (VisitInfo visit : visits) {
            client.clearConvers(visit.getTargetId());
        }
        assertTrue(client.getConvers().isEmpty());
    }
}
