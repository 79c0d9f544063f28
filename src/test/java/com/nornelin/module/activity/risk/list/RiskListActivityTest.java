/*
 * Drives the risk list screen under Robolectric for two logins and checks what its tabs show. A
 * company login gets two pages and a toolbar project picker, and choosing a project reloads both
 * lists. A project login gets three pages and no picker, and tapping a to-publish row starts the
 * risk detail with that risk's id. The helpers look up a tab's fragment by class, reach its list,
 * and join its row text so that one contains check covers a whole tab.
 */
package com.nornelin.module.activity.risk.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.risk.detail.RiskDetailLogActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The risk ledger (RiskListActivity): in progress / finished / to publish, filtered by project. */
@RunWith(RobolectricTestRunner.class)
public class RiskListActivityTest extends NoticeTestSupport {

    /**
     * Returns the first attached fragment that is an instance of the given class, or fails the
     * test with the tab's simple name if none is attached.
     */
    private static RiskPagerBaseFragment tab(RiskListActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RiskPagerBaseFragment) f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * The fragment must already have its view: getView is dereferenced directly, so a fragment
     * without a view would throw here.
     */
    private static RecyclerView list(RiskPagerBaseFragment tab) {
        return tab.getView().findViewById(R.id.rv_risk_list);
    }

    /** The text of all rows of the tab's list. */
    private static String text(RiskPagerBaseFragment tab) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(list(tab))) {
            out.append(visibleText(row));
        }
        return out.toString();
    }

    /**
     * The company login sees two projects' risks; progress holds two and finished holds one until
     * a project is picked.
     */
    @Test
    public void companyUserListsRisksOfItsProjectsAndFiltersByProject() throws Exception {
        loginAs("gongsi");
        RiskListActivity screen = Robolectric.buildActivity(RiskListActivity.class).setup().get();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.risk_pager)).getAdapter().getCount());
        RiskPagerBaseFragment progress = tab(screen, RiskPagerTabProgressFragment.class);
        RiskPagerBaseFragment finished = tab(screen, RiskPagerTabFinishFragment.class);
        // Both tabs load on their own, so the two counts are awaited in one condition rather than
        // read straight after setup.
        assertTrue(idleUntil(() -> list(progress).getAdapter().getItemCount() == 2 && list(finished).getAdapter().getItemCount() == 1));
        String text = text(progress);
        assertTrue(text.contains("盾构下穿既有管线") && text.contains("40%") && text.contains("40/100环") && text.contains("5号线一标"));
        assertTrue(text.contains("跨河桥梁施工") && text.contains("38%") && text.contains("3/8墩") && text.contains("城际站前"));
        assertTrue(text(finished).contains("端头井降水"));

        // Pick 城际站前 in the toolbar's project list: both tabs reload for that project only.
        View picker = screen.findViewById(R.id.toolbar_project);
        // The picker only becomes visible once the project list has loaded, so it is awaited
        // before the tap.
        assertTrue(idleUntil(() -> picker.getVisibility() == View.VISIBLE));
        tap(picker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = findFirst(dialog.getWindow().getDecorView(), RecyclerView.class);
        // Every dialog row whose text contains the project name is tapped, not just the first
        // match.
        for (View item : rows(items)) {
            if (visibleText(item).contains("城际站前")) {
                tap(item);
            }
        }
        // After filtering, progress keeps only the bridge risk, and finished has no risk for that
        // project, so its empty view shows.
        assertTrue(idleUntil(() -> list(progress).getAdapter().getItemCount() == 1));
        assertTrue(text(progress).contains("跨河桥梁施工"));
        assertTrue(idleUntil(() -> finished.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE));
    }

    /**
     * The project login gets a third page and no picker.
     */
    @Test
    public void projectUserSeesRisksToPublishAndOpensOne() throws Exception {
        loginAs("xiangmu");
        RiskListActivity screen = Robolectric.buildActivity(RiskListActivity.class).setup().get();
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.risk_pager)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar_project).getVisibility());
        // Index 2 is the third tab, the to-publish page, and it is selected before its fragment is
        // looked up.
        tapTab(screen.findViewById(R.id.risk_tab), 2);
        RiskPagerBaseFragment toPublish = tab(screen, RiskPagerTabToPublishFragment.class);
        assertTrue(idleUntil(() -> list(toPublish).getAdapter().getItemCount() == 1));
        List<View> rows = rows(list(toPublish));
        assertTrue(visibleText(rows.get(0)).contains("深基坑开挖"));
        assertTrue(visibleText(rows.get(0)).contains("暂无最新动态"));

        tap(rows.get(0).findViewById(R.id.risk_layout));
        Intent next = nextStarted();
        assertEquals(RiskDetailLogActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing riskId extra fail the assertion rather than pass by
        // chance.
        assertEquals(2L, next.getLongExtra("riskId", 0));
    }
}
