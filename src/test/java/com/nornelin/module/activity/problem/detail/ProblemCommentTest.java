/*
 * Drives the comment tab of the problem detail screen against the test server's store. It opens
 * the screen from a reply message, posts a new comment and then replies to the first one. After
 * each network round it checks both the stored record and the rendered rows, and it fetches the
 * list again through comments() so the assertions see the refreshed adapter.
 */
package com.nornelin.module.activity.problem.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Comments and replies on a problem: the jump to a given reply, writing a comment, replying to one. */
@RunWith(RobolectricTestRunner.class)
public class ProblemCommentTest extends ProblemTestSupport {

    /**
     * Scans the activity's attached fragments for the comment fragment and returns its list view.
     * When no such fragment exists it throws an AssertionError instead of returning null, so a
     * missing tab fails the test with a clear message.
     */
    private static RecyclerView comments(ProblemDetailCommentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProblemCommentFragment) {
                return f.getView().findViewById(R.id.rv_comment_list);
            }
        }
        throw new AssertionError("no comment tab");
    }

    @Test
    public void jumpCommentAndReply() throws Exception {
        loginAs("anquan");
        // a message about a reply opens the comment tab with that reply
        ProblemDetailCommentActivity a = ProblemDetailTest.open(new Intent().putExtra("problem_id", "1")
                .putExtra("comment_id", "1").putExtra("reply_id", "1"));
        // The comment, comment_id and reply_id extras must move the pager to page 1, the comment
        // tab, instead of the default first page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        String rows = rowsText(comments(a));
        assertTrue(rows, rows.contains("已安排钢筋班组今天完成防护") && rows.contains("赵安 回复 张建国：完成后请上传照片"));

        // a new comment from the bar at the bottom
        tap(a.findViewById(R.id.bottom_exit_text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting the still-empty dialog must be refused with a toast before anything is sent.
        tap(dialog.findViewById(R.id.comment_submit));
        assertToast("不能提交空内容！");
        ((EditText) dialog.findViewById(R.id.comment_edit_text)).setText("防护栏杆已到场");
        tap(dialog.findViewById(R.id.comment_submit));
        idleFor(1500);
        // The store held one comment before this post, so a successful submit leaves 2.
        assertEquals(2, server.store().t("comments").size());
        rows = rowsText(comments(a));
        assertTrue(rows, rows.contains("防护栏杆已到场"));

        // a reply to the first comment (张建国's)
        tap(rowWith(comments(a), "已安排钢筋班组今天完成防护").findViewById(R.id.comment_content));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.comment_edit_text)).setText("收到，下午复查");
        tap(reply.findViewById(R.id.comment_submit));
        idleFor(1500);
        // One reply existed before, so the new one gets id 2. Its commentId 1 and targetUid 13 tie
        // it to the tapped comment and that comment's author.
        JSONObject saved = server.store().find("replies", "id", 2);
        assertEquals("收到，下午复查", saved.getString("content"));
        assertEquals(1, saved.getIntValue("commentId"));
        assertEquals(13, saved.getIntValue("targetUid"));
        rows = rowsText(comments(a));
        assertTrue(rows, rows.contains("赵安 回复 张建国：收到，下午复查"));
    }
}
