/*
 * Verifies a company user's project detail screen against the server's stored projects. It covers
 * the header fields, the count tiles, the three charts, and the intent that each entry tile
 * starts. Each test logs in, opens the screen through detail() or launch(), and waits for the
 * async data with idleUntil. Store edits made before opening, such as removing a project's cameras
 * or its type field, show how the screen copes with missing data.
 */
package com.nornelin.module.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.PieChart;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAPie;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.risk.list.RiskListActivity;
import com.nornelin.module.activity.team.TeamListProjectViewActivity;
import com.nornelin.module.activity.user.UserListProjectViewActivity;
import com.nornelin.module.activity.video.IpcListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One project's statistics, charts and entry tiles (ProjectDetailActivity), as a company user opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest extends HomeTestSupport {

    /**
     * Builds the intent with the project id as a string extra named project_id.
     */
    private static Intent detail(String projectId) {
        return new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("project_id", projectId);
    }

    /**
     * Taps the view with the given id and returns the next started intent. The camera test relies
     * on that result being null when the tap starts nothing.
     */
    private static Intent click(View screen, int id) {
        tap(screen.findViewById(id));
        return nextStarted();
    }

    @Test
    public void showsCountsChartsAndOpensTheEntryTiles() {
        loginAs("gongsi");
        View screen = screenShowing(detail("101"), "地铁5号线土建一标");
        AAChartView pie = screen.findViewById(R.id.chart_problem_type_circle);
        AAChartView line = screen.findViewById(R.id.chart_problem_num_line);
        PieChart closed = screen.findViewById(R.id.chart_problem_close);
        // The two AAChart views and the PieChart each fill in separately once data arrives, so all
        // three must be non-null before the chart assertions below.
        assertTrue(idleUntil(() -> pie.getChartModel() != null && line.getChartModel() != null && closed.getData() != null));
        assertEquals("张建国", text(screen, R.id.project_person));
        assertEquals("滨江区江南大道88号", text(screen, R.id.project_address));
        // Counts in order: teams, users, cameras and risks.
        assertEquals(Arrays.asList("2", "2", "3", "3"), Arrays.asList(text(screen, R.id.team_num), text(screen, R.id.user_num),
                text(screen, R.id.ipc_num), text(screen, R.id.risk_num)));
        // Problem counts in order: find total, today's finds with a leading plus, then the solve,
        // check and delay counts.
        assertEquals(Arrays.asList("4", "+1", "2", "1", "1"), Arrays.asList(text(screen, R.id.find_num), text(screen, R.id.find_num_today),
                text(screen, R.id.solve_num), text(screen, R.id.check_num), text(screen, R.id.delay_num)));
        // type pie 高处作业 2 first; trend: 30 days ending with today's 1 find; 1 of 4 closed
        assertEquals(Arrays.asList("高处作业", 2), Arrays.asList((Object[]) ((AAPie) pie.getChartModel().series[0]).data[0]));
        // The trend has one category per day for 30 days. Index 29 is the last day, today, which
        // holds its single find.
        assertEquals(30, line.getChartModel().categories.length);
        assertEquals(1, ((AASeriesElement) line.getChartModel().series[0]).data[29]);
        // The closed pie's first entry is a percentage: 1 closed out of 4 found gives 1 / 4 * 100
        // = 25.
        assertEquals(25f, closed.getData().getDataSet().getEntries().get(0).getValue(), 0.01);

        Intent users = click(screen, R.id.layout_user);
        assertEquals(UserListProjectViewActivity.class.getName(), users.getComponent().getClassName());
        // The user tile passes the id as a long extra named projectId, while the camera tile below
        // passes a string named project_id, so the two keys and types differ.
        assertEquals(101L, users.getLongExtra("projectId", 0));
        assertEquals(TeamListProjectViewActivity.class.getName(), click(screen, R.id.layout_team).getComponent().getClassName());
        Intent cameras = click(screen, R.id.layout_ipc);
        assertEquals(IpcListActivity.class.getName(), cameras.getComponent().getClassName());
        assertEquals("101", cameras.getStringExtra("project_id"));
        Intent risks = click(screen, R.id.risk_layout);
        assertEquals(RiskListActivity.class.getName(), risks.getComponent().getClassName());
        // The risk tile marks its launch with fromProjectDetail.
        assertTrue(risks.getBooleanExtra("fromProjectDetail", false));
        Intent overdue = click(screen, R.id.delay_layout);
        assertEquals("delay", overdue.getStringExtra("selectType"));
        // The overdue tile sends selectType "delay" and the whole project entity, whose id must
        // still be 101.
        assertEquals(Long.valueOf(101), ((TProjectInfoEntity) overdue.getSerializableExtra("projectInfo")).getProjectId());
    }

    @Test
    public void projectWithoutCamerasSaysSo() {
        loginAs("gongsi");
        // Removing every camera of project 102 from the store before opening makes the camera
        // count 0.
        server.store().t("cameras").removeIf(c -> c.getLongValue("projectId") == 102);
        View screen = screenShowing(detail("102"), "城际铁路站前工程");
        assertEquals("0", text(screen, R.id.ipc_num));
        // With no cameras the tile starts nothing and only shows a toast.
        assertNull(click(screen, R.id.layout_ipc));
        assertEquals("该项目下无摄像头", latestToast());
    }

    @Test
    public void projectWithoutATypeShowsWithTheHelpIcon() {
        loginAs("gongsi");
        // Dropping the type field checks the fallback: counts still load, and the type icon falls
        // back to the help drawable.
        server.store().find("projects", "projectId", 101).remove("type");
        View screen = screenShowing(detail("101"), "地铁5号线土建一标");
        assertEquals("4", text(screen, R.id.find_num));
        assertEquals(R.drawable.ic_help_outline_24px,
                shadowOf(((ImageView) screen.findViewById(R.id.project_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noProjectIdShowsTheEmptyView() {
        loginAs("gongsi");
        // Launched with no project_id: the empty view is shown and no screen is started.
        View screen = launch(new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)).getWindow().getDecorView();
        assertTrue(screen.findViewById(R.id.empty).isShown());
        assertNull(nextStarted());
    }
}
