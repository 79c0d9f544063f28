/*
 * Drives the three-tab comment list screen against the stub server. Each test logs in, seeds rows
 * in the server store, builds the activity and polls a tab's RecyclerView until the expected row
 * count appears. The list helper finds a tab's list through the attached fragments, and count
 * reads it from the list's adapter. After a delete, confirm presses the positive button of the
 * latest dialog, and the tests then query the store tables directly to see that the row is gone.
 */
package com.nornelin.module.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My comments (CommentListActivity): my comments, replies, comments on my problems; delete; open the problem. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest extends NoticeTestSupport {

    /**
     * Returns the comment list of the first attached fragment that is an instance of the tab
     * class. A tab whose fragment is not attached ends in the AssertionError naming that class, so
     * the tests switch to a tab with tapTab before asking for its list.
     */
    private static RecyclerView list(CommentListActivity screen, Class<?> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.rv_comment_list);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static int count(RecyclerView list) {
        // Gives -1 while no adapter is set, so a poll for an exact count such as 1 keeps waiting
        // instead of failing on a null adapter.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void confirm() {
        // Uses the most recently shown dialog, so it has to follow the tap that opened the delete
        // prompt. The button id comes from the SweetAlert library's resources.
        Dialog alert = ShadowDialog.getLatestDialog();
        tap(alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    @Test
    public void listsMyCommentsRepliesAndCommentsOnMyProblemsAndOpensTheProblem() throws Exception {
        loginAs("xiangmu");
        // The extra comment is by uid 14 on problem 4. The third tab expects it as its second row,
        // while the first two tabs still expect one row each.
        server.store().insert("comments", "id", new JSONObject().fluentPut("problemId", 4).fluentPut("commentUid", 14)
                .fluentPut("content", "安全带已配发到班组").fluentPut("images", "").fluentPut("createTime", Store.now()));
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class).setup().get();

        RecyclerView mine = list(screen, CommentPagerCommentFragment.class);
        assertTrue(idleUntil(() -> count(mine) == 1));
        View row = rows(mine).get(0);
        // A row shows both the comment text and the description of the problem the comment belongs
        // to.
        assertTrue(visibleText(row).contains("已安排钢筋班组今天完成防护"));
        assertTrue(visibleText(row).contains("1号竖井东侧临边未设置防护栏杆"));

        tapTab(screen.findViewById(R.id.tl_comment_tab), 1);
        RecyclerView replies = list(screen, CommentPagerReplyFragment.class);
        assertTrue(idleUntil(() -> count(replies) == 1));
        View reply = rows(replies).get(0);
        assertTrue(visibleText(reply).contains("完成后请上传照片"));
        // For a reply addressed to the logged-in user, the status view carries only a label, with
        // no delete link as seen in the second test.
        assertEquals("回复我", ((TextView) reply.findViewById(R.id.comment_status)).getText().toString());

        // Comments on problems xiangmu takes part in: his own on problem 1 and 赵安's on problem 4.
        tapTab(screen.findViewById(R.id.tl_comment_tab), 2);
        RecyclerView related = list(screen, CommentPagerProblemFragment.class);
        assertTrue(idleUntil(() -> count(related) == 2));
        View zhao = null;
        // Keeps the last row whose text matches. With no match the variable stays null and the
        // assertion below fails.
        for (View r : rows(related)) {
            if (visibleText(r).contains("安全带已配发到班组")) {
                zhao = r;
            }
        }
        assertTrue(visibleText(zhao).contains("赵安") && visibleText(zhao).contains("脚手架作业人员未系安全带"));

        // Tapping the problem area of the row starts the problem detail screen, with the problem
        // id passed as a string extra.
        tap(zhao.findViewById(R.id.comment_problem_layout));
        Intent next = nextStarted();
        assertEquals(ProblemDetailCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("problem_id"));
    }

    @Test
    public void deletesOwnCommentAndOwnReplyAfterConfirming() throws Exception {
        loginAs("xiangmu");
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        RecyclerView mine = list(screen, CommentPagerCommentFragment.class);
        assertTrue(idleUntil(() -> count(mine) == 1));
        // On the user's own comment, the status view acts as the delete control and opens a
        // confirmation prompt before anything is sent.
        tap(rows(mine).get(0).findViewById(R.id.comment_status));
        assertTrue(dialogText().contains("是否删除评论？"));
        confirm();
        assertTrue(idleUntil(() -> toastShown("评论已删除！")));
        // The comments table ends empty, which also shows that the one row on this tab was the
        // only comment stored; the tab then switches to its empty view.
        assertTrue(server.store().t("comments").isEmpty());
        assertTrue(idleUntil(() -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE));

        // 赵安 deletes his reply through the link 删除 after "回复：张建国".
        server.store().insert("comments", "id", new JSONObject().fluentPut("problemId", 2).fluentPut("commentUid", 13)
                .fluentPut("content", "电缆已架空").fluentPut("images", "").fluentPut("createTime", Store.now()));
        // The reply goes from uid 14 to uid 13 on problem 2, and it is the row the second login
        // sees in its replies tab.
        server.store().insert("replies", "id", new JSONObject().fluentPut("problemId", 2).fluentPut("commentId", 2).fluentPut("replyUid", 14)
                .fluentPut("content", "已复核").fluentPut("targetUid", 13).fluentPut("targetContent", "电缆已架空").fluentPut("createTime", Store.now()));
        loginAs("anquan");
        CommentListActivity other = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        tapTab(other.findViewById(R.id.tl_comment_tab), 1);
        RecyclerView replies = list(other, CommentPagerReplyFragment.class);
        assertTrue(idleUntil(() -> count(replies) == 1));
        TextView status = rows(replies).get(0).findViewById(R.id.comment_status);
        // For the reply's own author, the status view joins the target user's name with a delete
        // link, and tapText presses the link text inside it.
        assertEquals("回复：张建国 删除", status.getText().toString());
        tapText(status, "删除");
        assertTrue(dialogText().contains("是否删除回复？"));
        confirm();
        // Deletion goes through the server, so the test polls the replies table instead of reading
        // it once.
        assertTrue(idleUntil(() -> server.store().t("replies").isEmpty()));
    }
}
