/*
 * Checks the message list screen against messages kept in the server store: paging, loading more
 * until nothing is left, a tap that marks one message read and opens its problem, mark-all-read,
 * and a refresh that leaves the list empty. row finds an attached row by its content text, and
 * message reads one stored message by id. After each action the tests compare the list's counts
 * and rows with the store. Messages seeded for user 13 show up in the list of the user logged in
 * as xiangmu.
 */
package com.nornelin.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.safety.AcctTestSupport;
import com.nornelin.safety.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My messages: paged list, a tap marks one read and opens its problem, mark all read. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends AcctTestSupport {

    /**
     * Looks only at rows attached to the RecyclerView, so a row scrolled out of view is not found
     * and null is returned.
     */
    private static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (content.equals(((TextView) child.findViewById(R.id.content_text)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private JSONObject message(long id) {
        return server.store().find("messages", "id", id);
    }

    @Test
    public void pagesTheListAndTapMarksReadAndOpensTheProblemAndAllCanBeMarkedRead() throws Exception {
        loginAs("xiangmu");
        // Ten new messages plus the three the store already holds for this user make 13, while the
        // first page shows 10.
        for (int i = 1; i <= 10; i++) {
            server.store().message(13, "T", "", "门禁通知" + i);
        }
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.message_recycle_view);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 10));

        // the next page holds the 3 seeded messages; the one after it is empty
        screen.beginLoadingMore();
        // 10 from the first page plus 3 from the second gives 13.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 13));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the loading-more footer hides
        // The next page is empty, so the screen reports that there are no more and the count stays
        // at 13.
        screen.beginLoadingMore();
        assertTrue(idleUntil(() -> toastShown("没有更多消息了")));
        assertEquals(13, list.getAdapter().getItemCount());

        View[] pn = new View[1];
        // Steps through the 13 positions two at a time, scrolling each one into view and laying it
        // out, until the row with the problem text is attached.
        for (int position = 0; position < 13 && pn[0] == null; position += 2) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the frames that lay the rows out
            pn[0] = row(list, "您有新的隐患待整改：临边防护缺失");
        }
        assertNotNull(pn[0]);
        assertEquals(View.VISIBLE, pn[0].findViewById(R.id.isUnRead).getVisibility());
        // The tap starts the problem screen with the message's problem_id and marks message 1 read
        // in the store; message 4 stays unread.
        tap(pn[0].findViewById(R.id.wrap_layout));
        Intent problem = nextStarted();
        assertEquals(ProblemDetailCommentActivity.class.getName(), problem.getComponent().getClassName());
        assertEquals("1", problem.getStringExtra("problem_id"));
        assertTrue(idleUntil(() -> pn[0].findViewById(R.id.isUnRead).getVisibility() == View.GONE));
        assertEquals("1", message(1).getString("isRead"));
        assertEquals("0", message(4).getString("isRead"));

        tap(screen.findViewById(R.id.setAllRead));
        assertTrue(idleUntil(() -> toastShown("所有消息已置为已读")));
        assertTrue(server.store().where("messages", m -> m.getIntValue("userId") == 13)
                .stream().allMatch(m -> "1".equals(m.getString("isRead"))));
        // Mark-all-read touches only this user's messages: message 3 is not among user 13's read
        // rows and stays unread.
        assertEquals("0", message(3).getString("isRead"));
        // paging starts again from the first page
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screen.beginLoadingMore();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 13));
    }

    @Test
    public void refreshAfterTheMessagesAreGoneLeavesAnEmptyList() throws Exception {
        loginAs("xiangmu");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.message_recycle_view);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3));

        // Emptying the user's messages straight in the store and then refreshing makes the screen
        // show its empty view with 0 rows.
        server.store().t("messages").removeIf(m -> m.getIntValue("userId") == 13);
        screen.beginRefreshing();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
