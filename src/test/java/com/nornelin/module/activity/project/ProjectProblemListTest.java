/*
 * Opens the project problem screen with each kind of filter it accepts: a team id, a project id
 * with selectType, or a rule name with a day window. It then checks the title and the rows of the
 * pager's pages. rows() finds a page fragment by class and flattens its list, whose text includes
 * a count header such as "2 个隐患". The All, Safety and Quality pages are compared so the same
 * problems are seen split by type.
 */
package com.nornelin.module.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.fragment.ProblemsBasePagerFragment;
import com.nornelin.module.fragment.ProblemsPagerAllCompanyFragment;
import com.nornelin.module.fragment.ProblemsPagerQualityFragment;
import com.nornelin.module.fragment.ProblemsPagerSafetyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The problem lists of a team, a project (by the home/project tiles' type) and a rule over a period. */
@RunWith(RobolectricTestRunner.class)
public class ProjectProblemListTest extends ProblemTestSupport {

    /**
     * Sets the activity class on the caller's intent, builds and resumes the activity, then idles
     * 1500 ms for the lists to load.
     */
    private static NewProjectProblemActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), NewProjectProblemActivity.class);
        NewProjectProblemActivity a = Robolectric.buildActivity(NewProjectProblemActivity.class, intent).setup().get();
        idleFor(1500);
        return a;
    }

    /**
     * Returns the flattened rows of the first attached fragment of the given page class. When that
     * page is absent it throws an AssertionError instead of returning null.
     */
    private static String rows(NewProjectProblemActivity a, Class<? extends ProblemsBasePagerFragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return rowsText((RecyclerView) f.getView().findViewById(R.id.rv_problem_list));
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void teamProblemsInTabs() throws Exception {
        loginAs("jituan");
        NewProjectProblemActivity a = open(new Intent().putExtra("teamId", 2L));
        String text = visibleText(a.getWindow().getDecorView());
        // The tab titles appear one per line in the visible text, in this order.
        assertTrue(text, text.contains("劳务队隐患") && text.contains("全部\n安全\n质量\n"));
        String all = rows(a, ProblemsPagerAllCompanyFragment.class);
        // The team's two problems split one to the safety page and one to the quality page, and
        // the All page shows both.
        assertTrue(all, all.contains("2 个隐患") && all.contains("盾构区间照明电缆拖地") && all.contains("B2层侧墙局部蜂窝麻面"));
        String safety = rows(a, ProblemsPagerSafetyFragment.class);
        assertTrue(safety, safety.contains("1 个隐患") && safety.contains("盾构区间照明电缆拖地"));
        String quality = rows(a, ProblemsPagerQualityFragment.class);
        assertTrue(quality, quality.contains("1 个隐患") && quality.contains("B2层侧墙局部蜂窝麻面"));
    }

    @Test
    public void projectOverdueAndRuleOverPeriod() throws Exception {
        loginAs("jituan");
        // Project 101 with selectType "delay" narrows the list to overdue problems and changes the
        // title.
        NewProjectProblemActivity a = open(new Intent().putExtra("projectId", 101L).putExtra("selectType", "delay"));
        assertTrue(visibleText(a.getWindow().getDecorView()).contains("超期隐患"));
        String all = rows(a, ProblemsPagerAllCompanyFragment.class);
        assertTrue(all, all.contains("1 个隐患") && all.contains("脚手架作业人员未系安全带"));
        // The first screen is finished and idled before the rule-filtered one opens.
        a.finish();
        idleFor(200);

        // a rule over the last 7 days: problems of every project in jituan's scope
        NewProjectProblemActivity b = open(new Intent().putExtra("ruleName", "施工用电").putExtra("lastDay", 7L));
        assertTrue(visibleText(b.getWindow().getDecorView()).contains("施工用电"));
        String rule = rows(b, ProblemsPagerAllCompanyFragment.class);
        assertTrue(rule, rule.contains("2 个隐患") && rule.contains("K2+300段临时用电电缆拖地") && rule.contains("盾构区间照明电缆拖地"));
        // Splits the quality page text on the "----" separator; a text without a separator gives
        // one part, so the result 0 means no separated rows.
        assertEquals(0, rows(b, ProblemsPagerQualityFragment.class).split("----").length - 1);
    }
}
