/*
 * Drives the video tab of MainActivity for the three seed users: "xiangmu" sees its project's
 * cameras grouped by area, "gongsi" a project list, and "jituan" a company tree that expands to
 * its projects. Every test goes through openVideoTab, which signs in, starts the main screen,
 * closes its pop-ups, taps the video tab and waits for NewVideoFragment to show text. Picking a
 * project starts IpcListActivity with that project's id, and one test adds store rows, posts the
 * refresh event and checks the grid's items and widths.
 */
package com.nornelin.module.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.fragment.NewVideoFragment;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video tab of the main screen for the three kinds of user. */
@RunWith(RobolectricTestRunner.class)
public class NewVideoFragmentTest extends CameraTestSupport {

    /** Signs the user in, starts the main screen and taps the video tab; returns the tab's view. */
    private static View openVideoTab(String user) throws Exception {
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper for 300 ms before the pop-ups are closed and the tab is tapped.
        idleFor(300);
        HomeTestSupport.closePopUps(main);
        tap(main.findViewById(R.id.menu_video));
        // A one-slot array, because the lambda below can only capture effectively final locals but
        // must hand the found view out.
        View[] tab = new View[1];
        idleUntil(() -> {
            // Each pass scans every attached fragment; the tab counts as ready only when its
            // layout_all is visible and it already shows text.
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewVideoFragment && f.getView() != null
                        && f.getView().findViewById(R.id.layout_all).getVisibility() == View.VISIBLE
                        && visibleText(f.getView()).length() > 0) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null && !visibleText(tab[0]).isEmpty();
        });
        // A further 300 ms lets the rest of the tab's content render before callers read its whole
        // visible text.
        idleFor(300);
        return tab[0];
    }

    @Test
    public void projectUserSeesOwnCamerasGroupedByArea() throws Exception {
        View tab = openVideoTab("xiangmu");
        assertTrue(visibleText(tab), visibleText(tab).endsWith("\n1号竖井\nCamera 01\n盾构区间\n盾构区间枪机\n生活区\n生活区萤石云\n"));
    }

    @Test
    public void camerasInNewAreasShowAfterARefresh() throws Exception {
        View tab = openVideoTab("xiangmu");
        // two cameras come in two new areas of project 101: the list grows from 6 items to 10
        for (int i = 6; i <= 7; i++) {
            // new JSONObject(true) is fastjson's ordered form, so the row keeps the key order it
            // was built in; rows go straight into the store and show only after the refresh event
            // below.
            server.store().t("areas").add(new JSONObject(true).fluentPut("areaId", i).fluentPut("projectId", 101)
                    .fluentPut("deptId", 5).fluentPut("areaDesc", "新区" + i));
            server.store().t("cameras").add(new JSONObject(true).fluentPut("ipcId", i).fluentPut("ipcName", "新相机" + i)
                    .fluentPut("projectId", 101).fluentPut("areaId", i).fluentPut("ipcBrand", "HIK").fluentPut("ipcType", "1")
                    .fluentPut("isPtz", "0").fluentPut("status", 1).fluentPut("channel", "1"));
        }
        // The fragment reloads on this RxBus event; the grid is not refreshed without it.
        RxBus.getInstance().post("projectRefreshVedio", "");
        RecyclerView grid = tab.findViewById(R.id.project_ipc_list);
        // 3 headers and 3 cameras were 6 items; two new areas with one camera each add 2 headers
        // and 2 cameras, making 10.
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 10));
        // Scrolling to the last position lays out the new rows, so their text shows in
        // visibleText.
        grid.scrollToPosition(9);
        idleFor(300);
        assertTrue(visibleText(tab), visibleText(tab).endsWith("\n新区6\n新相机6\n新区7\n新相机7\n"));
        // a new area's header takes the whole row, its camera a third
        View header = grid.getLayoutManager().findViewByPosition(8);
        assertEquals(grid.getWidth(), header.getWidth());
        assertEquals(grid.getWidth() / 3, grid.getLayoutManager().findViewByPosition(9).getWidth());
    }

    @Test
    public void companyUserSeesProjectListAndOpensProjectCameras() throws Exception {
        View tab = openVideoTab("gongsi");
        // Each project shows a short label line followed by its full name.
        assertEquals("5\n地铁5号线土建一标\n城\n城际铁路站前工程\n", visibleText(tab));
        // findViewById returns the first node_container in the list, the first project's row,
        // which carries project id 101.
        tap(tab.findViewById(R.id.gongsi_list_view).findViewById(R.id.node_container));
        Intent next = started(IpcListActivity.class);
        assertEquals("101", next.getStringExtra("project_id"));
    }

    @Test
    public void groupUserSeesCompanyProjectTree() throws Exception {
        View tab = openVideoTab("jituan");
        assertEquals("一\n示范第一工程有限公司\n二\n示范第二工程有限公司\n", visibleText(tab));
        // Tapping the second company expands its project under it; the 300 ms wait lets that row
        // appear before the text is read again.
        clickRow(findText(tab, "示范第二工程有限公司"));
        idleFor(300);
        assertEquals("一\n示范第一工程有限公司\n二\n示范第二工程有限公司\n市政道路改造工程\n", visibleText(tab));
        clickRow(findText(tab, "市政道路改造工程"));
        Intent next = started(IpcListActivity.class);
        assertEquals("201", next.getStringExtra("project_id"));
    }
}
