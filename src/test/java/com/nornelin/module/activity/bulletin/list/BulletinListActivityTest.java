/*
 * Checks the notice list screen and the comment pages of its pager against rows placed directly in
 * the stub server's store. It runs as a project user, who gets two pages, and as a group user, who
 * gets three. Each page is a fragment found by class in the fragment manager. Its list is read
 * only after tapTab has drawn the pager to that page and the adapter has reached an expected
 * count. The last test pages the user's own comments with the refresh layout's load-more until a
 * no-more-data toast appears.
 */
package com.nornelin.module.activity.bulletin.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.bulletin.detail.BulletinDetailCommentActivity;
import com.nornelin.stubserver.Store;


import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice list (BulletinListActivity) and its comment tabs, as the My tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class BulletinListActivityTest extends NoticeTestSupport {

    /**
     * A page is only present once the pager has created its fragment, which is why tests tap the
     * tab before looking it up.
     */
    private static BulletinPagerBaseFragment tab(BulletinListActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (BulletinPagerBaseFragment) f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * The fragment's view must already exist; the lookup runs after the tab is shown.
     */
    private static RecyclerView list(BulletinPagerBaseFragment tab) {
        return tab.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void listsReceivedNoticesUnreadFirstThenMyCommentsAndReplies() throws Exception {
        loginAs("xiangmu");
        // xiangmu has read the newer notice 2 but not notice 1.
        server.store().t("bulletinReads").clear();
        server.store().insert("bulletinReads", "id", new JSONObject().fluentPut("bulletinId", 2).fluentPut("userId", 13).fluentPut("readTime", Store.now()));
        // Second tab: my comment on notice 1 and my reply under it (the reply written here through the server's store).
        server.store().insert("bulletinReplies", "id", new JSONObject().fluentPut("bulletinId", 1).fluentPut("commentId", 1)
                .fluentPut("replyUid", 13).fluentPut("content", "自查清单已上报").fluentPut("targetId", 1).fluentPut("targetUid", 10)
                .fluentPut("targetContent", "好的，注意按时上报").fluentPut("createTime", Store.now()));
        BulletinListActivity screen = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
        BulletinPagerBaseFragment notices = tab(screen, BulletinPagerBulletinFragment.class);
        assertTrue(idleUntil(() -> list(notices).getAdapter().getItemCount() == 2));

        List<View> rows = rows(list(notices));
        assertTrue(visibleText(rows.get(0)).contains("关于开展节前安全生产大检查的通知"));
        // The unread marker is shown on the unread row only, and is gone on the read one.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.isUnRead).getVisibility());
        assertTrue(visibleText(rows.get(1)).contains("一公司：本周起每日下午开展班前安全讲话"));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.isUnRead).getVisibility());
        // Project users get two tabs; "相关公告的评论" is for group users only.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vp_comment_pager)).getAdapter().getCount());

        tapTab(screen.findViewById(R.id.tl_comment_tab), 1);
        BulletinPagerBaseFragment mine = tab(screen, BulletinPagerCommentFragment.class);
        // The page's adapter is set only after its data loads, so the wait checks for null before
        // counting.
        assertTrue(idleUntil(() -> list(mine).getAdapter() != null && list(mine).getAdapter().getItemCount() == 2));
        rows = rows(list(mine));
        assertTrue(visibleText(rows.get(0)).contains("自查清单已上报"));
        assertEquals("回复：王志远", ((TextView) rows.get(0).findViewById(R.id.comment_status)).getText().toString());
        assertTrue(visibleText(rows.get(1)).contains("5号线一标已开始自查"));
        assertEquals("我的评论", ((TextView) rows.get(1).findViewById(R.id.comment_status)).getText().toString());

        // Tapping a row's notice opens the notice itself.
        tap(rows.get(1).findViewById(R.id.comment_problem_layout));
        Intent next = nextStarted();
        assertEquals(BulletinDetailCommentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("bulletinInfo").contains("关于开展节前安全生产大检查的通知"));
    }

    @Test
    public void groupUserSeesOthersCommentsOnTheirNoticesAndOpensTheComment() throws Exception {
        loginAs("jituan");
        BulletinListActivity screen = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_comment_pager);
        // The group user gets a third page, for comments on notices they sent.
        assertEquals(3, pager.getAdapter().getCount());
        tapTab(screen.findViewById(R.id.tl_comment_tab), 2);
        BulletinPagerBaseFragment related = tab(screen, BulletinPagerMyBulletinFragment.class);
        // jituan sent notice 1: 张建国's comment on it and jituan's own reply under that comment.
        assertTrue(idleUntil(() -> list(related).getAdapter() != null && list(related).getAdapter().getItemCount() == 2));
        List<View> rows = rows(list(related));
        // The two rows' order is not checked, so the comment row is picked by its text.
        View comment = visibleText(rows.get(0)).contains("5号线一标已开始自查") ? rows.get(0) : rows.get(1);
        assertTrue(visibleText(comment).contains("张建国"));
        // Comments by others carry an empty status label, unlike the labels on the user's own
        // comments and replies.
        assertEquals("", ((TextView) comment.findViewById(R.id.comment_status)).getText().toString());

        tap(comment.findViewById(R.id.comment_content));
        Intent next = nextStarted();
        assertEquals(BulletinDetailCommentActivity.class.getName(), next.getComponent().getClassName());
        // A tap on the comment text passes the comment's id as a string extra, so the detail can
        // go to that comment.
        assertEquals("1", next.getStringExtra("comment_id"));
    }

    @Test
    public void myCommentsPageByTenUntilNoMoreData() throws Exception {
        loginAs("xiangmu");
        for (int i = 0; i < 11; i++) {
            // There are 11 new comments on top of the user's one seeded comment, 12 in all. Hours
            // come from i % 10 behind a "0", e.g. i=10 gives 00:00:00.
            server.store().insert("bulletinComments", "id", new JSONObject().fluentPut("bulletinId", 2).fluentPut("commentUid", 13)
                    .fluentPut("content", "第" + i + "条意见").fluentPut("createTime", Store.dayOffset(0) + " 0" + (i % 10) + ":00:00"));
        }
        BulletinListActivity screen = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
        tapTab(screen.findViewById(R.id.tl_comment_tab), 1);
        BulletinPagerBaseFragment mine = tab(screen, BulletinPagerCommentFragment.class);
        // The first page shows 10 of the 12.
        assertTrue(idleUntil(() -> list(mine).getAdapter() != null && list(mine).getAdapter().getItemCount() == 10));

        BGARefreshLayout refresh = mine.getView().findViewById(R.id.rl_refresh);
        refresh.beginLoadingMore();
        // Loading more adds the remaining 2, for 12.
        assertTrue(idleUntil(() -> list(mine).getAdapter().getItemCount() == 12));
        refresh.beginLoadingMore();
        // A further load finds nothing; the screen shows the no-more-data toast and the count
        // stays at 12.
        assertTrue(idleUntil(() -> toastShown("没有更多数据了")));
        assertEquals(12, list(mine).getAdapter().getItemCount());
    }
}
