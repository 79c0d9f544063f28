package com.nornelin.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAPie;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.R;
import com.nornelin.safety.MainActivity;
import com.nornelin.stubserver.Store;

import java.util.Arrays;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab (NewHomeFragment in MainActivity) for a project user and a company/group user. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest extends HomeTestSupport {

    private View home;

    private Activity startMain(String user) {
        login(user);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = fragment(main, NewHomeFragment.class).getView();
        assertTrue(idleUntil(() -> text(home, R.id.find_num).length() > 0));
        idleFor(300);
        return main;
    }

    private static Object[] data(AAChartView chart, int series) {
        Object s = chart.getChartModel().series[series];
        return s instanceof AAPie ? ((AAPie) s).data : ((AASeriesElement) s).data;
    }

    private static float slice(View home, int chart) {
        return ((PieChart) home.findViewById(chart)).getData().getDataSet().getEntries().get(0).getValue();
    }

    @Test
    public void projectUserSeesCountersRingsAndWeekChartsAndPullRefreshes() {
        startMain("xiangmu");
        // project 101: teams on 2, users 2, cameras 3, risks 3; problems 4 (2 open, 1 rectified, 1 rechecked)
        assertEquals("2", text(home, R.id.team_num));
        assertEquals("2", text(home, R.id.user_num));
        assertEquals("3", text(home, R.id.camera_num));
        assertEquals("3", text(home, R.id.risk_num));
        assertEquals("4", text(home, R.id.find_num));
        assertEquals("+1", text(home, R.id.find_num_today));
        assertEquals("2", text(home, R.id.solve_num));
        assertEquals("+1", text(home, R.id.solve_num_today));
        assertEquals("1", text(home, R.id.check_num));
        assertEquals("+0", text(home, R.id.check_num_today));
        assertFalse(shown(home, R.id.project_layout));
        assertFalse(shown(home, R.id.problem_type_layout));
        // rings: 1 of 4 closed
        assertEquals(25f, slice(home, R.id.chart_problem_close), 0.01);
        // this week: 高处作业 x2, 施工用电 x1, 混凝土工程 x1 (all created within 7 days)
        AAChartView compare = home.findViewById(R.id.chart_problem_week_compare);
        assertEquals("高处作业", compare.getChartModel().categories[0]);
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(data(compare, 1)));
        AAChartView top = home.findViewById(R.id.chart_problem_week_type);
        assertEquals("高处作业", ((Object[]) data(top, 0)[0])[0]);
        assertEquals(2, ((Object[]) data(top, 0)[0])[1]);

        // a new problem found today shows after pull-to-refresh
        JSONObject p = (JSONObject) server.store().find("problems", "id", 1).clone();
        p.put("id", 99);
        p.put("createTime", Store.now());
        server.store().t("problems").add(p);
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        assertTrue(idleUntil(() -> "5".equals(text(home, R.id.find_num))));
        assertEquals("+2", text(home, R.id.find_num_today));
        assertEquals(20f, slice(home, R.id.chart_problem_close), 0.01);
    }

    @Test
    public void companyUserSeesCountersRingsTypePieAndTrend() {
        startMain("gongsi");
        // company 2: projects 101 and 102
        assertEquals("项目", text(home, R.id.project_layout_name));
        assertEquals("2", text(home, R.id.project_num));
        assertEquals("3", text(home, R.id.user_num));
        assertEquals("4", text(home, R.id.camera_num));
        assertEquals("3", text(home, R.id.team_num));
        assertEquals("4", text(home, R.id.risk_num));
        assertEquals("5", text(home, R.id.find_num));
        assertEquals("+1", text(home, R.id.find_num_today));
        assertEquals("2", text(home, R.id.solve_num));
        assertEquals("1", text(home, R.id.check_num));
        assertFalse(shown(home, R.id.progress_layout));
        assertFalse(shown(home, R.id.problem_week_compare_layout));
        assertEquals(20f, slice(home, R.id.chart_problem_close), 0.01);
        // type pie: 高处作业 2, 混凝土工程 2, 施工用电 1
        AAChartView pie = home.findViewById(R.id.chart_problem_type_circle);
        assertEquals(Arrays.asList("高处作业", 2), Arrays.asList((Object[]) data(pie, 0)[0]));
        assertEquals(Arrays.asList("施工用电", 1), Arrays.asList((Object[]) data(pie, 0)[2]));
        // 30-day trend: daily finds end with today's 1, the running total with all 5
        AAChartView line = home.findViewById(R.id.chart_problem_num_line);
        assertEquals(30, line.getChartModel().categories.length);
        assertEquals(1, data(line, 0)[29]);
        home.findViewById(R.id.chart_line_button_right).performClick();
        assertEquals("累计隐患趋势", text(home, R.id.chart_line_title));
        assertEquals(5, data(line, 0)[29]);
        assertTrue(shown(home, R.id.chart_line_button_left));
    }

    @Test
    public void groupUserCountsCompanies() {
        startMain("jituan");
        assertEquals("公司", text(home, R.id.project_layout_name));
        assertTrue(idleUntil(() -> "3".equals(text(home, R.id.project_num))));
        assertEquals("6", text(home, R.id.find_num));
        // risk:list is granted to this user, so the risk tile shows despite the group rule
        assertTrue(shown(home, R.id.risk_layout));
    }
}
