package com.nornelin.module.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
        idleFor(300);
        HomeTestSupport.closePopUps(main);
        tap(main.findViewById(R.id.menu_video));
        View[] tab = new View[1];
        idleUntil(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewVideoFragment && f.getView() != null
                        && f.getView().findViewById(R.id.layout_all).getVisibility() == View.VISIBLE
                        && visibleText(f.getView()).length() > 0) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null && !visibleText(tab[0]).isEmpty();
        });
        idleFor(300);
        return tab[0];
    }

    @Test
    public void projectUserSeesOwnCamerasGroupedByArea() throws Exception {
        View tab = openVideoTab("xiangmu");
        assertTrue(visibleText(tab), visibleText(tab).endsWith("\n1号竖井\nCamera 01\n盾构区间\n盾构区间枪机\n生活区\n生活区萤石云\n"));
    }

    @Test
    public void companyUserSeesProjectListAndOpensProjectCameras() throws Exception {
        View tab = openVideoTab("gongsi");
        assertEquals("5\n地铁5号线土建一标\n城\n城际铁路站前工程\n", visibleText(tab));
        tap(tab.findViewById(R.id.gongsi_list_view).findViewById(R.id.node_container));
        Intent next = started(IpcListActivity.class);
        assertEquals("101", next.getStringExtra("project_id"));
    }

    @Test
    public void groupUserSeesCompanyProjectTree() throws Exception {
        View tab = openVideoTab("jituan");
        assertEquals("一\n示范第一工程有限公司\n二\n示范第二工程有限公司\n", visibleText(tab));
        clickRow(findText(tab, "示范第二工程有限公司"));
        idleFor(300);
        assertEquals("一\n示范第一工程有限公司\n二\n示范第二工程有限公司\n市政道路改造工程\n", visibleText(tab));
        clickRow(findText(tab, "市政道路改造工程"));
        Intent next = started(IpcListActivity.class);
        assertEquals("201", next.getStringExtra("project_id"));
    }
}
