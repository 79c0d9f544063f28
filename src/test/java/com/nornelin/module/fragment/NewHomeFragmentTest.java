/*
 * Tests the home tab that MainActivity holds, against seeded stub-server data. The users are a
 * project user (xiangmu), a company user (gongsi), a group user (jituan) and a project user
 * stripped of a permission (shizheng). startMain logs in, builds MainActivity, keeps the
 * fragment's view in home and waits for the counters. startHome also closes the start-up pop-up,
 * while startMainWithOnly empties chosen tables so that a single pop-up is left to appear. The
 * tests change the store before or during a run and pull to refresh to see the change.
 */
package com.nornelin.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAPie;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.bulletin.detail.BulletinDetailCommentActivity;
import com.nornelin.module.activity.bulletin.list.BulletinListActivity;
import com.nornelin.module.activity.comment.CommentListActivity;
import com.nornelin.module.activity.progress.LastProgressActivity;
import com.nornelin.module.activity.project.MapActivity;
import com.nornelin.module.activity.project.NewProjectProblemActivity;
import com.nornelin.module.activity.project.ProjectListGongsiViewActivity;
import com.nornelin.module.activity.project.ProjectListJituanViewActivity;
import com.nornelin.module.activity.risk.list.RiskListActivity;
import com.nornelin.module.activity.statistic.ProblemTypeListActivity;
import com.nornelin.module.activity.team.TeamListCompanyViewActivity;
import com.nornelin.module.activity.team.TeamListProjectViewActivity;
import com.nornelin.module.activity.user.UserListCompanyViewActivity;
import com.nornelin.module.activity.user.UserListProjectViewActivity;
import com.nornelin.module.activity.weather.WeatherDetailActivity;
import com.nornelin.safety.MainActivity;
import com.nornelin.stubserver.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab (NewHomeFragment in MainActivity) for a project user and a company/group user. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest extends HomeTestSupport {

    /**
     * Root view of the home fragment from the latest startMain. The helpers and assertions read
     * it, and a second start within one test replaces it.
     */
    private View home;

    private Activity startMain(String user) {
        loginAs(user);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = fragment(main, NewHomeFragment.class).getView();
        // A non-empty finds counter shows that the first load has come back.
        assertTrue(idleUntil(() -> text(home, R.id.find_num).length() > 0));
        idleFor(300);
        // Drains every intent started so far, such as MainActivity's permission requests, so that
        // nextStarted in a test sees only intents from its own taps. The loop body is empty
        // because each call consumes one intent.
        while (nextStarted() != null) {
            // MainActivity's own start-up requests (permissions) are not what the tests look at
        }
        return main;
    }

    /** The main screen with its start-up pop-up closed, as a user finds the home tab. */
    private Activity startHome(String user) {
        Activity main = startMain(user);
        closePopUps(main);
        return main;
    }

    private static Object[] data(AAChartView chart, int series) {
        Object s = chart.getChartModel().series[series];
        // Pie charts keep their points in an AAPie and other charts in an AASeriesElement; either
        // way the data array is returned. In a pie, each entry is a {name, value} pair.
        return s instanceof AAPie ? ((AAPie) s).data : ((AASeriesElement) s).data;
    }

    private static float slice(View home, int chart) {
        // The ring is an MPAndroidChart PieChart with one data set, and its first entry is the
        // share read here. For example, 1 closed problem of 4 gives 25.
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
        // "+N" is the number added today to the counter above it.
        assertEquals("+1", text(home, R.id.find_num_today));
        assertEquals("2", text(home, R.id.solve_num));
        assertEquals("+1", text(home, R.id.solve_num_today));
        assertEquals("1", text(home, R.id.check_num));
        assertEquals("+0", text(home, R.id.check_num_today));
        // The project count and the type pie belong to company and group users, so they are hidden
        // for a project user.
        assertFalse(shown(home, R.id.project_layout));
        assertFalse(shown(home, R.id.problem_type_layout));
        // rings: 1 of 4 closed
        assertEquals(25f, slice(home, R.id.chart_problem_close), 0.01);
        AAChartView compare = home.findViewById(R.id.chart_problem_week_compare);
        AAChartView top = home.findViewById(R.id.chart_problem_week_type);
        assertTrue(idleUntil(() -> compare.getChartModel() != null && top.getChartModel() != null));
        // this week: 高处作业 x2, 施工用电 x1, 混凝土工程 x1 (all created within 7 days)
        assertEquals("高处作业", compare.getChartModel().categories[0]);
        // The second series holds this week's counts per category in the order of the categories,
        // so 高处作业 comes first with 2.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(data(compare, 1)));
        // The top-type chart lists {name, count} pairs, led by 高处作业 with 2.
        assertEquals("高处作业", ((Object[]) data(top, 0)[0])[0]);
        assertEquals(2, ((Object[]) data(top, 0)[0])[1]);

        // a new problem found today shows after pull-to-refresh
        JSONObject p = (JSONObject) server.store().find("problems", "id", 1).clone();
        p.put("id", 99);
        p.put("createTime", Store.now());
        server.store().t("problems").add(p);
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        assertTrue(idleUntil(() -> "5".equals(text(home, R.id.find_num))));
        // Today's finds now include the copy, hence "+2". The closed share drops to 1 of 5, which
        // is 20.
        assertEquals("+2", text(home, R.id.find_num_today));
        // the rates come in their own answer
        assertTrue(idleUntil(() -> Math.abs(slice(home, R.id.chart_problem_close) - 20f) < 0.01));
    }

    @Test
    public void companyUserSeesCountersRingsTypePieAndTrend() {
        startHome("gongsi");
        // company 2: projects 101 and 102
        assertEquals("项目", text(home, R.id.project_layout_name));
        // For a company user the tile counts projects, and projects 101 and 102 give 2.
        assertEquals("2", text(home, R.id.project_num));
        assertEquals("3", text(home, R.id.user_num));
        assertEquals("4", text(home, R.id.camera_num));
        assertEquals("3", text(home, R.id.team_num));
        assertEquals("4", text(home, R.id.risk_num));
        assertEquals("5", text(home, R.id.find_num));
        assertEquals("+1", text(home, R.id.find_num_today));
        assertEquals("2", text(home, R.id.solve_num));
        assertEquals("1", text(home, R.id.check_num));
        // The progress and week-compare blocks belong to project users, so they are hidden here.
        assertFalse(shown(home, R.id.progress_layout));
        assertFalse(shown(home, R.id.problem_week_compare_layout));
        assertEquals(20f, slice(home, R.id.chart_problem_close), 0.01);
        // type pie: 高处作业 2, 混凝土工程 2, 施工用电 1
        AAChartView pie = home.findViewById(R.id.chart_problem_type_circle);
        assertEquals(Arrays.asList("高处作业", 2), Arrays.asList((Object[]) data(pie, 0)[0]));
        // Index 2 is the third slice: 高处作业 and 混凝土工程, with 2 each, come before 施工用电 with 1.
        assertEquals(Arrays.asList("施工用电", 1), Arrays.asList((Object[]) data(pie, 0)[2]));
        // 30-day trend: daily finds end with today's 1, the running total with all 5
        AAChartView line = home.findViewById(R.id.chart_problem_num_line);
        assertEquals(30, line.getChartModel().categories.length);
        // The 30 categories end with today at index 29.
        assertEquals(1, data(line, 0)[29]);
        // The right button switches the line chart from daily finds to the running total, whose
        // last point counts all 5. It also shows the left button for switching back.
        tap(home.findViewById(R.id.chart_line_button_right));
        assertEquals("累计隐患趋势", text(home, R.id.chart_line_title));
        assertEquals(5, data(line, 0)[29]);
        assertTrue(shown(home, R.id.chart_line_button_left));
    }

    @Test
    public void groupUserCountsCompanies() {
        startMain("jituan");
        assertEquals("公司", text(home, R.id.project_layout_name));
        // For the group user the tile counts companies. The number is awaited because it can
        // arrive after the finds counter.
        assertTrue(idleUntil(() -> "3".equals(text(home, R.id.project_num))));
        assertEquals("6", text(home, R.id.find_num));
        // risk:list is granted to this user, so the risk tile shows despite the group rule
        assertTrue(shown(home, R.id.risk_layout));
    }

    /** The views with this id under root, in drawing order (the home pop-ups share layouts). */
    private static List<View> all(View root, int id) {
        // Collects matches depth first, parent before children, so the order follows drawing
        // order. An empty list means no view with that id is attached.
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private static View commentDialog(View decor, String title) {
        // Both comment pop-ups share one layout, so the one wanted is told apart by its title
        // text. The title's parent is returned as the pop-up's root, or null when that pop-up does
        // not show.
        for (View t : all(decor, R.id.comment_title)) {
            if (title.equals(((TextView) t).getText().toString())) {
                return (View) t.getParent();
            }
        }
        return null;
    }

    @Test
    public void weatherWarningOpensDetailAndIsNotShownAgainOnceClosed() {
        // warning 11 was closed before; the seed's warning 1 is not that one
        SPUtils.getInstance().put("weatherOldIds", "11,");
        Activity main = startMain("xiangmu");
        View decor = main.getWindow().getDecorView();
        assertTrue(idleUntil(() -> decor.findViewById(R.id.weather_text) != null));
        assertEquals("暴雨蓝色预警", text(decor, R.id.weather_text));
        // The warning text followed by "...查看详情" forms the tappable line that opens the detail
        // screen.
        assertEquals("暴雨蓝色预警...查看详情", text(decor, R.id.weather_todo));

        tap(decor.findViewById(R.id.weather_todo));
        Intent detail = nextStarted();
        assertEquals(WeatherDetailActivity.class.getName(), detail.getComponent().getClassName());
        View screen = launch(detail).getWindow().getDecorView();
        assertEquals("预警信息：暴雨蓝色预警", text(screen, R.id.weather_msg));
        assertEquals("应对措施：未来24小时降雨量将达50毫米以上，请做好基坑排水和防汛准备。", text(screen, R.id.weather_description));

        tap(decor.findViewById(R.id.weather_cancel));
        idleFor(300);
        // Closing appends the warning's id and a comma to the stored list of closed warnings, so
        // "11," becomes "11,1,".
        assertEquals("11,1,", SPUtils.getInstance().getString("weatherOldIds"));
        // pull-to-refresh asks again; the closed warning stays closed
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        idleFor(1000);
        // After the refresh no warning text view is attached, so the closed warning was not shown
        // again.
        assertTrue(all(decor, R.id.weather_text).isEmpty());
    }

    @Test
    public void dutyRosterListsTodaysPeopleAndDialsOneAfterConfirm() {
        startHome("xiangmu");
        RecyclerView duty = home.findViewById(R.id.duty_recycle_view);
        assertTrue(shown(home, R.id.duty_layout));
        // Today's roster for project 101 holds two people, listed in this order.
        assertEquals(2, duty.getAdapter().getItemCount());
        assertEquals("张建国", text(duty.getChildAt(0), R.id.name));
        assertEquals("赵安", text(duty.getChildAt(1), R.id.name));

        tap(duty.getChildAt(1).findViewById(R.id.layout));
        Dialog call = dialogWith(R.id.btn_call);
        assertEquals("电话：13800000014", ((TextView) call.findViewById(R.id.text_phone)).getText().toString());
        // Tapping a person only opens the confirm dialog; no intent is started yet.
        assertEquals(null, nextStarted());
        tap(call.findViewById(R.id.btn_call));
        Intent dial = nextStarted();
        // The confirm tap starts ACTION_DIAL with the number as a tel: URI, and the dialog closes.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000014", dial.getDataString());
        assertFalse(call.isShowing());
    }

    @Test
    public void latestProgressShortShownWholeLongOpensDetail() {
        StringBuilder longText = new StringBuilder();
        // Appends numbered segments until the text has at least 230 characters, well over the 100
        // the tab shows. The first segment is "盾构区间第0环管片拼装完成；".
        while (longText.length() < 230) {
            longText.append("盾构区间第").append(longText.length()).append("环管片拼装完成；");
        }
        // Project 101's other progress rows are removed so that this one is the latest.
        server.store().t("progress").removeIf(p -> Store.eq(p.get("projectId"), 101));
        server.store().t("progress").add(new JSONObject(true).fluentPut("id", 9).fluentPut("projectId", 101)
                .fluentPut("content", longText.toString()).fluentPut("createTime", Store.now()));
        startHome("xiangmu");
        TextView progress = home.findViewById(R.id.progress_text);
        // Text over 100 characters is cut to its first 100 and followed by "...详情". Tapping that
        // link opens LastProgressActivity, which shows the whole text.
        assertEquals(longText.substring(0, 100) + "...详情", progress.getText().toString());
        tapText(progress, "详情");
        Intent intent = nextStarted();
        assertEquals(LastProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(longText.toString(), text(launch(intent).getWindow().getDecorView(), R.id.progress_text));
    }

    /**
     * DialogPlus shows one pop-up at a time on an activity (show() does nothing while another is
     * up), so each case leaves only its own pop-up to show: the weather warning closed before,
     * the other sources read or empty.
     */
    private Activity startMainWithOnly(String user, String... emptied) {
        loginAs(user);
        // "1," marks the seeded weather warning 1 as closed, so its pop-up does not take the one
        // slot.
        SPUtils.getInstance().put("weatherOldIds", "1,");
        for (String table : emptied) {
            server.store().t(table).clear();
        }
        return startMain(user);
    }

    private void read(long bulletinId, long userId) {
        // A read row for this bulletin and user keeps that notice's unread pop-up from showing.
        server.store().t("bulletinReads").add(new JSONObject(true).fluentPut("bulletinId", bulletinId)
                .fluentPut("userId", userId).fluentPut("readTime", Store.now()));
    }

    @Test
    public void unreadNoticePopsUpIsMarkedReadAndOpens() {
        // Emptying both reply tables leaves the unread notice as the only pop-up.
        Activity main = startMainWithOnly("xiangmu", "replies", "bulletinReplies");
        View decor = main.getWindow().getDecorView();
        assertTrue(idleUntil(() -> decor.findViewById(R.id.bulletin_content) != null));
        String content = "一公司：本周起每日下午开展班前安全讲话，项目部做好记录。";
        assertEquals(content + "...查看详情", text(decor, R.id.bulletin_content));

        tap(decor.findViewById(R.id.bulletin_content));
        Intent open = nextStarted();
        assertEquals(BulletinDetailCommentActivity.class.getName(), open.getComponent().getClassName());
        // The notice travels as a JSON string in the "bulletinInfo" extra.
        assertEquals(content, JSONObject.parseObject(open.getStringExtra("bulletinInfo")).getString("content"));

        tap(decor.findViewById(R.id.bulletin_cancel));
        // Closing the pop-up records on the server that user 13 has read bulletin 2, and the
        // pop-up goes away.
        assertTrue(idleUntil(() -> !server.store().where("bulletinReads",
                r -> Store.eq(r.get("bulletinId"), 2) && Store.eq(r.get("userId"), 13)).isEmpty()));
        assertTrue(all(decor, R.id.bulletin_content).isEmpty());
    }

    @Test
    public void problemCommentPopUpCountsRepliesToMeAndOpensMyComments() {
        // Marking bulletin 2 read for user 13 and emptying the notice replies leaves the
        // problem-comment pop-up, fed by the replies table, as the only one.
        read(2, 13);
        Activity main = startMainWithOnly("xiangmu", "bulletinReplies");
        View decor = main.getWindow().getDecorView();
        assertTrue(idleUntil(() -> commentDialog(decor, "隐患评论") != null));
        View dialog = commentDialog(decor, "隐患评论");
        assertEquals("您的评论已被 1 人回复", text(dialog, R.id.comment_text));
        tap(dialog.findViewById(R.id.comment_go));
        assertEquals(CommentListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Going to the comments stores the seen reply ids as "1,", so the same reply brings no
        // pop-up again.
        assertEquals("1,", SPUtils.getInstance().getString("replyOldIds"));
        assertTrue(idleUntil(() -> commentDialog(decor, "隐患评论") == null));
        // the reply is deleted: the next load counts nothing and shows no pop-up
        server.store().t("replies").clear();
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        // With no replies left, the refreshed count is zero and nothing pops up.
        idleFor(300);
        assertNull(commentDialog(decor, "隐患评论"));
    }

    @Test
    public void noticeCommentPopUpCountsCommentsOnMyNoticesAndOpensTheList() {
        // Marking both notices read for user 10 leaves the notice-comment pop-up as the only one
        // in this run.
        read(1, 10);
        read(2, 10);
        Activity main = startMainWithOnly("jituan");
        View decor = main.getWindow().getDecorView();
        assertTrue(idleUntil(() -> commentDialog(decor, "公告评论") != null));
        View dialog = commentDialog(decor, "公告评论");
        // The message ends with a line break.
        assertEquals("您发布的公告近期收到了 1 条评论\n", text(dialog, R.id.comment_text));
        tap(dialog.findViewById(R.id.comment_go));
        Intent list = nextStarted();
        assertEquals(BulletinListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("page", -1));
        // The seen comment ids are stored as "1,", so only comments with other ids bring the
        // pop-up back.
        assertEquals("1,", SPUtils.getInstance().getString("bulletinCommentOldIds"));
        // The comment is removed and kept so it can be reinserted below. Reinsertion through
        // insert gives it a new id, which is not in the stored list, so the pop-up returns.
        JSONObject comment = server.store().t("bulletinComments").remove(0);
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        idleFor(300);
        assertNull(commentDialog(decor, "公告评论"));
        // a new comment after the deletion gets a new id, so it brings the pop-up again
        server.store().insert("bulletinComments", "id", comment);
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        assertTrue(idleUntil(() -> commentDialog(decor, "公告评论") != null));
    }

    private Intent click(int tile) {
        // Returns the intent the tap started, or null when the tile opens nothing.
        tap(home.findViewById(tile));
        return nextStarted();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void projectUserTilesOpenTheirScreens() {
        Activity main = startHome("xiangmu");
        Intent overdue = click(R.id.delay_layout);
        assertEquals(NewProjectProblemActivity.class.getName(), target(overdue));
        // The overdue tile opens the project problem list filtered by "delay" for project 101. The
        // launched list shows the overdue problem and not the open one.
        assertEquals("delay", overdue.getStringExtra("selectType"));
        assertEquals(101L, overdue.getLongExtra("projectId", 0));
        View list = launch(overdue).getWindow().getDecorView();
        assertTrue(idleUntil(() -> visibleText(list).contains("脚手架作业人员未系安全带")));
        assertTrue(visibleText(list).contains("超期隐患"));
        assertFalse(visibleText(list).contains("1号竖井东侧临边未设置防护栏杆"));

        assertEquals("findToday", click(R.id.find_bottom_layout).getStringExtra("selectType"));
        assertEquals("solve", click(R.id.solve_top_layout).getStringExtra("selectType"));
        assertEquals("checkToday", click(R.id.check_bottom_layout).getStringExtra("selectType"));
        Intent users = click(R.id.user_layout);
        assertEquals(UserListProjectViewActivity.class.getName(), target(users));
        assertEquals(101L, users.getLongExtra("projectId", 0));
        Intent teams = click(R.id.team_layout);
        assertEquals(TeamListProjectViewActivity.class.getName(), target(teams));
        assertEquals(101L, teams.getLongExtra("projectId", 0));
        Intent risks = click(R.id.risk_layout);
        assertEquals(RiskListActivity.class.getName(), target(risks));
        // The risk list is told it was not opened from a project's detail. Because the default
        // passed here is true, a missing extra would fail the assertion.
        assertFalse(risks.getBooleanExtra("fromProjectDetail", true));
        // the camera tile switches MainActivity to the video tab
        tap(home.findViewById(R.id.camera_layout));
        // Page 2 of MainActivity's ViewPager is the video tab.
        assertEquals(2, ((ViewPager) main.findViewById(com.nornelin.safety.R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void companyAndGroupUserTilesOpenTheirScreens() {
        startHome("gongsi");
        Intent all = click(R.id.find_top_layout);
        assertEquals("find", all.getStringExtra("selectType"));
        // Without a projectId the list covers the company's projects, so both problems checked
        // below show.
        assertFalse(all.hasExtra("projectId"));
        View list = launch(all).getWindow().getDecorView();
        assertTrue(idleUntil(() -> visibleText(list).contains("3号桥墩承台钢筋保护层厚度不足")));
        assertTrue(visibleText(list).contains("1号竖井东侧临边未设置防护栏杆"));
        assertEquals(ProjectListGongsiViewActivity.class.getName(), target(click(R.id.project_layout)));
        assertEquals(UserListCompanyViewActivity.class.getName(), target(click(R.id.user_layout)));
        assertEquals(TeamListCompanyViewActivity.class.getName(), target(click(R.id.team_layout)));
        assertEquals(MapActivity.class.getName(), target(click(R.id.to_project)));
        // the type pie's link opens the statistics by type
        assertTrue(idleUntil(() -> shown(home, R.id.problem_type_detail)));
        assertEquals(ProblemTypeListActivity.class.getName(), target(click(R.id.problem_type_detail)));

        // A second startHome logs in as the group user and replaces home; for this user the
        // project tile opens the group's project list.
        startHome("jituan");
        assertEquals(ProjectListJituanViewActivity.class.getName(), target(click(R.id.project_layout)));
    }

    @Test
    public void tilesRespectPermissionAndEmptyCounts() {
        JSONObject user = server.store().find("users", "username", "shizheng");
        // Removing risk:list hides the risk tile, and deleting project 201's problems leaves the
        // finds counter at 0.
        user.getJSONArray("permissions").remove("risk:list");
        server.store().t("problems").removeIf(p -> Store.eq(p.get("projectId"), 201));
        startMain("shizheng");
        assertFalse(shown(home, R.id.risk_layout));
        // With zero counts, tapping the counter tiles starts no screen.
        assertEquals("0", text(home, R.id.find_num));
        // no problems: the counter tiles open no list
        assertEquals(null, click(R.id.find_top_layout));
        assertEquals(null, click(R.id.delay_layout));
    }
}
