/*
 * Opens the notice detail screen the way a user does, from a row of the notice list, and checks
 * what it shows and what it writes to the stub server. One test edits a seeded notice's pictures
 * and adds a read record before opening it. This lets the detail show attachments, a signature and
 * a read count, and the test then waits for the viewer's own read to be stored. The other test
 * posts a comment and a reply through the bottom sheets, then checks the stored rows and the
 * refreshed comment list.
 */
package com.nornelin.module.activity.bulletin.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.bulletin.list.BulletinListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reading a notice, and comments and replies on it (BulletinDetailCommentActivity), opened from the notice list. */
@RunWith(RobolectricTestRunner.class)
public class BulletinDetailCommentActivityTest extends NoticeTestSupport {

    /** Opens the notice list and taps the row whose text holds `text`; returns the detail screen. */
    private static BulletinDetailCommentActivity openFromList(String text) {
        BulletinListActivity list = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The seeded list holds two notices. Waiting for both ensures the rows are bound before
        // their text is searched.
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == 2));
        for (View row : rows(rows)) {
            if (visibleText(row).contains(text)) {
                // Every row whose text matches gets its tap, so the text passed in should pick out
                // a single notice.
                tap(row.findViewById(R.id.wrap_layout));
            }
        }
        // The row's tap starts the detail screen. launch then runs that same intent so the extras
        // it carries reach the screen.
        Intent next = nextStarted();
        assertEquals(BulletinDetailCommentActivity.class.getName(), next.getComponent().getClassName());
        return (BulletinDetailCommentActivity) launch(next);
    }

    @Test
    public void readsNoticeWithReceiversImagesAndSignatureAndMarksItRead() throws Exception {
        loginAs("xiangmu");
        JSONObject notice = server.store().find("bulletins", "id", 2);
        // The stored record is changed in place before the screen loads it. Two paths joined by
        // "|" become the two attachment items checked below.
        notice.put("attachmenturl", "http://127.0.0.1:18080/files/seed/problem-1.png|http://127.0.0.1:18080/files/seed/problem-2.png");
        notice.put("signaturepicurl", "http://127.0.0.1:18080/files/seed/problem-2.png");
        // This one read by another user is the only read row for notice 2 at this point, and it is
        // the count the screen shows below.
        server.store().insert("bulletinReads", "id", new JSONObject().fluentPut("bulletinId", 2).fluentPut("userId", 14).fluentPut("readTime", "2020-01-01 00:00:00"));

        BulletinDetailCommentActivity screen = openFromList("班前安全讲话");
        // This gives the detail load time to fill the views before they are read.
        idleFor(300);
        // The content is shown with the receiver appended after an "@".
        assertEquals("一公司：本周起每日下午开展班前安全讲话，项目部做好记录。@示范第一工程有限公司",
                ((TextView) screen.findViewById(R.id.bulletin_content)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.sender_name)).getText().toString().startsWith("李明于"));
        assertEquals("1人已读", ((TextView) screen.findViewById(R.id.read_bulletin_cnt)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.attachment_image)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.signature_rl).getVisibility());

        // Opening the notice records the read for this user.
        assertTrue(idleUntil(() -> !server.store().where("bulletinReads",
                r -> r.getIntValue("bulletinId") == 2 && r.getIntValue("userId") == 13).isEmpty()));
    }

    @Test
    public void commentsOnNoticeAndRepliesToAComment() throws Exception {
        loginAs("anquan");
        BulletinDetailCommentActivity screen = openFromList("节前安全生产大检查");
        // Page 1 of the tab pager holds the comments. The bottom input bar only becomes visible
        // once that page is showing.
        tapTab(screen.findViewById(R.id.page_tab), 1);
        RecyclerView comments = screen.findViewById(R.id.rv_comment_list);
        assertTrue(idleUntil(() -> screen.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE));
        assertEquals("1", ((TextView) screen.findViewById(R.id.comment_num)).getText().toString());

        // Write a comment in the bottom sheet; an empty one is refused.
        tap(screen.findViewById(R.id.bottom_exit_text));
        // The comment bar opens a dialog, so the latest dialog is the input sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.comment_submit));
        // An empty submit is refused with a toast right away, and nothing is posted.
        assertEquals("不能提交空内容！", latestToast());
        ((EditText) sheet.findViewById(R.id.comment_edit_text)).setText("收到，已转发各班组");
        tap(sheet.findViewById(R.id.comment_submit));
        assertTrue(idleUntil(() -> comments.getAdapter().getItemCount() == 2));
        assertEquals("2", ((TextView) screen.findViewById(R.id.comment_num)).getText().toString());
        // The seed holds one comment, so the new one gets id 2 and is stored under the logged-in
        // user's id, 14.
        JSONObject saved = server.store().find("bulletinComments", "id", 2);
        assertEquals("收到，已转发各班组", saved.getString("content"));
        assertEquals(14, saved.getIntValue("commentUid"));

        // Reply to 张建国's comment: tap its text, write in the reply sheet.
        View zhang = null;
        for (View row : rows(comments)) {
            if (visibleText(row).contains("5号线一标已开始自查")) {
                zhang = row;
            }
        }
        // Tapping a comment's text opens a reply sheet aimed at that comment's author, whose name
        // the sheet shows.
        tap(zhang.findViewById(R.id.comment_content));
        Dialog replySheet = ShadowDialog.getLatestDialog();
        assertEquals("张建国", ((TextView) replySheet.findViewById(R.id.reply_target_name)).getText().toString());
        ((EditText) replySheet.findViewById(R.id.comment_edit_text)).setText("请把自查记录发我一份");
        tap(replySheet.findViewById(R.id.comment_submit));
        assertTrue(idleUntil(() -> server.store().t("bulletinReplies").size() == 2));
        JSONObject reply = server.store().find("bulletinReplies", "id", 2);
        assertEquals(14, reply.getIntValue("replyUid"));
        // A reply to the comment itself stores the comment's author and comment id, and no
        // targetId.
        assertEquals(13, reply.getIntValue("targetUid"));
        assertEquals(1, reply.getIntValue("commentId"));
        assertNull(reply.get("targetId"));
        // Each poll lays the list out again, because the new reply shows only after the comment
        // list reloads. The row then shows the replier's name, a colon and the text.
        assertTrue(idleUntil(() -> {
            for (View row : rows(comments)) {
                if (visibleText(row).contains("赵安：请把自查记录发我一份")) {
                    return true;
                }
            }
            return false;
        }));
    }
}
