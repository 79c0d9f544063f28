/*
 * Checks problem statistics by type for the company login over the default 30-day period and the
 * 7-day period. A clone of problem 2, dated 20 days back, is added so the two periods differ by
 * one problem. Tapping a type starts the filtered problem list with the type name and the period
 * length in days.
 */
package com.nornelin.module.activity.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.project.NewProjectProblemActivity;
import com.nornelin.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Problem statistics by type (ProblemTypeListActivity): periods, shares and the jump to the filtered list. */
@RunWith(RobolectricTestRunner.class)
public class ProblemTypeListTest extends HomeTestSupport {

    @Test
    public void countsTypesPerPeriodAndOpensTheTypesProblems() {
        loginAs("gongsi");
        // The problem is cloned so that stored problem 2 keeps its own id and date; the copy is
        // given id 98 and is added as an extra row.
        JSONObject old = (JSONObject) server.store().find("problems", "id", 2).clone();
        old.put("id", 98);
        old.put("createTime", Store.dayOffset(-20) + " 09:00:00");
        server.store().t("problems").add(old);
        View screen = screenShowing(new Intent(RuntimeEnvironment.getApplication(), ProblemTypeListActivity.class), "6 个隐患");
        // last 30 days (the default): 施工用电 2 of 6
        assertTrue(idleUntil(() -> findText(screen, "施工用电  2起（33.3%）") != null));
        assertTrue(findText(screen, "高处作业  2起（33.3%）") != null);

        tap(screen.findViewById(R.id.tv_last7));
        assertTrue(idleUntil(() -> findText(screen, "5 个隐患") != null));
        assertTrue(idleUntil(() -> findText(screen, "施工用电  1起（20.0%）") != null));

        tap(screen, "施工用电  1起（20.0%）");
        Intent list = nextStarted();
        assertEquals(NewProjectProblemActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("施工用电", list.getStringExtra("ruleName"));
        // The period travels as a day count of 7, and the list then shows only that type within
        // those days.
        assertEquals(7L, list.getLongExtra("lastDay", 0));
        View problems = screenShowing(list, "盾构区间照明电缆拖地");
        assertNull(findText(problems, "1号竖井东侧临边未设置防护栏杆"));
    }

    @Test
    public void noProblemsShowsNoTypes() {
        loginAs("shizheng");
        server.store().t("problems").clear();
        launch(new Intent(RuntimeEnvironment.getApplication(), ProblemTypeListActivity.class));
        assertTrue(idleUntil(() -> toastShown("暂无隐患类型")));
    }
}
