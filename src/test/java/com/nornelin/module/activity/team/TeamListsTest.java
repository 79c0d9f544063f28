/*
 * Walks the labour team lists for two logins. The company view is a tree of companies, projects
 * and teams, and tapping a team starts the filtered problem list with its teamId. The project view
 * takes a projectId and lists each team with its site status.
 */
package com.nornelin.module.activity.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.activity.project.NewProjectProblemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Labour team lists of the home tile: company view (companies → projects → teams) and project view. */
@RunWith(RobolectricTestRunner.class)
public class TeamListsTest extends HomeTestSupport {

    @Test
    public void companyUserOpensATeamsProblems() {
        loginAs("gongsi");
        View tree = screenShowing(new Intent(RuntimeEnvironment.getApplication(), TeamListCompanyViewActivity.class), "示范第一工程有限公司");
        // one company: shown opened
        assertTrue(idleUntil(() -> findText(tree, "地铁5号线土建一标") != null));
        tap(tree, "地铁5号线土建一标");
        assertTrue(idleUntil(() -> findText(tree, "混凝土班组") != null));
        // Teams from other projects stay hidden while only this project is expanded.
        assertFalse(visibleText(tree).contains("桥梁班组"));
        tap(tree, "钢筋班组");
        Intent problems = nextStarted();
        assertEquals(NewProjectProblemActivity.class.getName(), problems.getComponent().getClassName());
        assertEquals(1L, problems.getLongExtra("teamId", 0));
        View list = screenShowing(problems, "1号竖井东侧临边未设置防护栏杆");
        assertTrue(visibleText(list).contains("劳务队隐患"));
        // The started list shows only team 1's problems and is marked as a team list.
        assertFalse(visibleText(list).contains("盾构区间照明电缆拖地"));
    }

    @Test
    public void projectUserListsTeamsWithSiteStatus() {
        loginAs("xiangmu");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamListProjectViewActivity.class).putExtra("projectId", 101L);
        View list = screenShowing(intent, "钢筋班组");
        // Each team's name is followed by its site status on the next line, in fixture order.
        assertEquals("钢筋班组\n进场\n混凝土班组\n进场\n架子工班组\n退场\n", rows(list));
        tap(list, "混凝土班组");
        assertEquals(2L, nextStarted().getLongExtra("teamId", 0));
    }

    /** The team rows' text (name and site status) in order. */
    private static String rows(View screen) {
        String all = visibleText(screen);
        return all.substring(all.indexOf("钢筋班组"));
    }
}
