/*
 * Exercises the risk detail screen: its detail and log tabs, the image viewer opened from a log
 * thumbnail, and the floating buttons. Which buttons appear depends on the logged-in user, the
 * risk's status and whether it is finished. open() builds the activity with only a riskId extra.
 * Tests then wait with idleUntil for the async load, drive the menu through tapInMenu, accept the
 * dialog through confirm(), and check both the toast and the stored risk. In the store, status 2
 * follows a publish and 1 follows a recall.
 */
package com.nornelin.module.activity.risk.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A risk's detail and progress log (RiskDetailLogActivity), with publish / recall from its button menu. */
@RunWith(RobolectricTestRunner.class)
public class RiskDetailLogActivityTest extends NoticeTestSupport {

    /** Opens the risk as a row of the ledger does. */
    private static RiskDetailLogActivity open(long riskId) {
        // setup() runs create through resume, but the risk data arrives afterwards, so every
        // caller waits with idleUntil before reading the screen.
        return Robolectric.buildActivity(RiskDetailLogActivity.class, new Intent().putExtra("riskId", riskId)).setup().get();
    }

    private static String label(RiskDetailLogActivity screen) {
        // The top menu button's label names the publish or recall action the risk allows, so tests
        // read the risk's state from it.
        return ((FloatingActionButton) screen.findViewById(R.id.multiple_float_button_top)).getLabelText();
    }

    private static void confirm(String title) {
        // Takes the newest dialog and checks its text for the expected title before confirming, so
        // an older dialog cannot be confirmed by mistake.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(alert.getWindow().getDecorView()).contains(title));
        tap(alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    @Test
    public void showsRiskDetailAndItsProgressLog() throws Exception {
        loginAs("xiangmu");
        RiskDetailLogActivity screen = open(1);
        // The detail load is complete once risk_project shows its text. That text differs by user
        // type, as the company case below shows.
        assertTrue(idleUntil(() -> "已发布风险".contentEquals(((TextView) screen.findViewById(R.id.risk_project)).getText())));
        String detail = visibleText(screen.findViewById(R.id.scroll_view));
        assertTrue(detail, detail.contains("名称：盾构下穿既有管线") && detail.contains("I级风险") && detail.contains("周边环境风险"));
        // Progress of 40 out of 100 rings is shown as 40%, since 40 / 100 = 0.4.
        assertTrue(detail, detail.contains("已完工程量：40 环") && detail.contains("总工程量：100 环") && detail.contains("40%"));
        assertTrue(detail, detail.contains("负责人：张建国"));

        tapTab(screen.findViewById(R.id.page_tab), 1);
        RecyclerView log = screen.findViewById(R.id.log_list);
        // The log is read after selecting tab 1 and waiting until the adapter holds both entries.
        assertTrue(idleUntil(() -> log.getAdapter() != null && log.getAdapter().getItemCount() == 2));
        // The log count view must match the adapter's two entries.
        assertEquals("2", ((TextView) screen.findViewById(R.id.log_num_text)).getText().toString());
        String first = visibleText(row(log, 0));
        assertTrue(first, first.contains("掘进20环，监测数据稳定") && first.contains("赵安"));
        assertTrue(visibleText(row(log, 1)).contains("掘进20环，沉降正常"));
        // the pager takes the screen below the tabs; the buttons float over it
        View pager = screen.findViewById(R.id.pager);
        View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The pager's bottom, shifted by its parent's top into root coordinates, must equal the
        // root's bottom. So the log reaches the screen edge, and the buttons are drawn over it
        // without pushing it up.
        assertEquals(root.getBottom(), pager.getBottom() + ((View) pager.getParent()).getTop());

        // A published risk offers recall and a new progress entry to its project's manager.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.multiple_float_menu).getVisibility());
        // Recall is offered because risk 1 is already published; adding progress sits on the
        // bottom button.
        assertEquals("撤回", label(screen));
        assertEquals("新增动态", ((FloatingActionButton) screen.findViewById(R.id.multiple_float_button_bottom)).getLabelText());
    }

    @Test
    public void tappingTheLastThumbnailOfALogWithAnEmptyImageOpensThatImage() throws Exception {
        // the entry's image list has an empty part between its two photos
        server.store().find("riskLogs", "logId", 2).put("image", "a.jpg,,b.jpg");
        // The image string of log 2 now splits into three parts on commas: "a.jpg", an empty part
        // and "b.jpg".
        loginAs("xiangmu");
        RiskDetailLogActivity screen = open(1);
        tapTab(screen.findViewById(R.id.page_tab), 1);
        RecyclerView log = screen.findViewById(R.id.log_list);
        assertTrue(idleUntil(() -> log.getAdapter() != null && log.getAdapter().getItemCount() == 2));
        ViewGroup thumbnails = row(log, 0).findViewById(R.id.log_image_items);
        // Child 2 is the third thumbnail of the row. The viewer's list drops the empty part, so
        // this tap must map to position 1, b.jpg; index 2 would fall outside its two-item list.
        tap(thumbnails.getChildAt(2));
        Intent preview = nextStarted();
        assertEquals(ImageShowActivity.class.getName(), preview.getComponent().getClassName());
        // the viewer holds the two photos and opens at the tapped one
        List<IThumbViewInfo> images = preview.getParcelableArrayListExtra("imagePaths");
        assertEquals(2, images.size());
        assertEquals("b.jpg", images.get(preview.getIntExtra("position", -1)).getUrl());
    }

    @Test
    public void publishesThenRecallsARisk() throws Exception {
        loginAs("xiangmu");
        RiskDetailLogActivity screen = open(2);
        // Risk 2 starts unpublished, so once the menu shows, its top button offers publishing.
        assertTrue(idleUntil(() -> screen.findViewById(R.id.multiple_float_menu).getVisibility() == View.VISIBLE));
        assertEquals("发布", label(screen));

        tapInMenu(screen.findViewById(R.id.multiple_float_menu), screen.findViewById(R.id.multiple_float_button_top));
        confirm("发布风险");
        assertTrue(idleUntil(() -> toastShown("风险发布成功")));
        // Publishing stores status 2 and records the logged-in user, id 13, as publisher.
        assertEquals("2", server.store().find("risks", "riskId", 2).getString("status"));
        assertEquals(13, server.store().find("risks", "riskId", 2).getIntValue("publisherId"));
        // The label changes only after the screen reloads the risk, hence the wait.
        assertTrue(idleUntil(() -> "撤回".equals(label(screen))));

        tapInMenu(screen.findViewById(R.id.multiple_float_menu), screen.findViewById(R.id.multiple_float_button_top));
        confirm("撤回风险");
        assertTrue(idleUntil(() -> toastShown("风险撤回成功")));
        // Recall sets the status back to 1, so publish is offered again.
        assertEquals("1", server.store().find("risks", "riskId", 2).getString("status"));
        assertTrue(idleUntil(() -> "发布".equals(label(screen))));
    }

    @Test
    public void publishingARiskSomeoneElsePublishedShowsTheServersAnswer() throws Exception {
        loginAs("xiangmu");
        RiskDetailLogActivity screen = open(2);
        assertTrue(idleUntil(() -> "发布".equals(label(screen))));
        // Marking the risk published in the store while the screen still offers publishing makes
        // the server refuse the request.
        server.store().find("risks", "riskId", 2).put("status", "2");
        tapInMenu(screen.findViewById(R.id.multiple_float_menu), screen.findViewById(R.id.multiple_float_button_top));
        confirm("发布风险");
        // The refusal (code 500 "风险已发布") reaches the failure path, which asks to reopen the screen.
        assertTrue(idleUntil(() -> toastShown("操作失败，请退出后重试")));
        // The refused publish leaves publisherId unset in the stored risk.
        assertEquals(null, server.store().find("risks", "riskId", 2).get("publisherId"));
    }

    @Test
    public void buttonsFollowPermissionsUserTypeAndFinishedState() throws Exception {
        // Safety officer: may add progress, may not publish or recall.
        loginAs("anquan");
        // anquan gets the single button for adding progress but no publish or recall menu.
        RiskDetailLogActivity officer = open(1);
        assertTrue(idleUntil(() -> officer.findViewById(R.id.single_float_button).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, officer.findViewById(R.id.multiple_float_menu).getVisibility());

        // A finished risk offers nothing.
        loginAs("xiangmu");
        RiskDetailLogActivity finished = open(3);
        // Waiting for risk 3's finished label ensures the data has loaded before both button kinds
        // are checked as hidden.
        assertTrue(idleUntil(() -> "已完成".contentEquals(((TextView) finished.findViewById(R.id.risk_is_finish)).getText())));
        assertEquals(View.GONE, finished.findViewById(R.id.multiple_float_menu).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.single_float_button).getVisibility());

        // Company users read the risk without buttons.
        loginAs("gongsi");
        RiskDetailLogActivity company = open(1);
        assertTrue(idleUntil(() -> "5号线一标".contentEquals(((TextView) company.findViewById(R.id.risk_project)).getText())));
        // The extra 200 ms after the project text appears lets any late visibility change land
        // before GONE is asserted.
        idleFor(200);
        assertEquals(View.GONE, company.findViewById(R.id.multiple_float_menu).getVisibility());
        assertEquals(View.GONE, company.findViewById(R.id.single_float_button).getVisibility());
    }
}
