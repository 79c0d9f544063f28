/*
 * Exercises the rule library opened for project 101, against rules held in the stub server's
 * store. Each test opens the screen through the shared opener, waits a fixed time for the tree to
 * load, and lays out the window so the rendered text can be read. The tests cover switching
 * between the safety and quality categories, a search across all types that opens a rule's sheet,
 * and a top-level rule without children appearing in the tree. The last test checks that an empty
 * category does not stop the next category from showing its tree.
 */
package com.nornelin.module.activity.rule;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule library (My tab → 检查标准): the tree of the project's rules, a category, search and the rule sheet. */
@RunWith(RobolectricTestRunner.class)
public class RuleLibraryTest extends ProblemTestSupport {

    /** Opens the library as the My tab starts it for a project user, once the tree has loaded. */
    private static RuleActivity openAsProjectUser() {
        // Login has to come first, since the screen loads the tree for the logged-in user.
        loginAs("xiangmu");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuleActivity.class)
                .putExtra("projectId", "101").putExtra("isJituan", false);
        RuleActivity a = Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
        // The wait is a fixed time, not a condition, so a slower load would leave the tree unread;
        // the layout pass afterwards makes the loaded rows measurable for the text checks.
        idleFor(1500);
        layout(a.getWindow().getDecorView());
        return a;
    }

    @Test
    public void browseSearchAndOpenRule() throws Exception {
        RuleActivity a = openAsProjectUser();
        String tree = visibleText(a.getWindow().getDecorView());
        assertTrue(tree, tree.contains("安全管理") && tree.contains("质量管理"));
        // Picking the quality category replaces the tree, so the safety heading must disappear.
        tap(a.findViewById(R.id.quality));
        idleFor(1000);
        layout(a.getWindow().getDecorView());
        String quality = visibleText(a.getWindow().getDecorView());
        assertTrue(quality, quality.contains("质量管理") && !quality.contains("安全管理"));

        search(a.findViewById(R.id.floating_search_view), "临边");
        // all_type widens the search beyond the quality category chosen just before, which is why
        // a safety rule can match.
        tap(a.findViewById(R.id.all_type));
        idleFor(1000);
        RecyclerView results = a.findViewById(R.id.search_results_list);
        awaitRows(results);
        String rows = rowsText(results);
        assertTrue(rows, rows.contains("安全管理-高处作业-临边防护缺失") && !rows.contains("质量管理"));
        tap(results.getChildAt(0));
        idleFor(500);
        layout(a.getWindow().getDecorView());
        String sheet = visibleText(a.getWindow().getDecorView());
        // The sheet shows the rule's description, its level as "2级", and its penalty text
        // together.
        assertTrue(sheet, sheet.contains("临边、洞口未设置防护栏杆或盖板") && sheet.contains("2级") && sheet.contains("扣2分，罚款500元"));
    }

    @Test
    public void topLevelRuleWithoutChildrenShowsInTheTree() {
        // parentId 0 makes the inserted rule a top-level node with no children.
        server.store().insert("rules", "id", new JSONObject().fluentPut("parentId", 0).fluentPut("content", "文明施工")
                .fluentPut("description", "施工现场未设置围挡").fluentPut("category", "安全").fluentPut("level", 1)
                .fluentPut("forfeit", "100").fluentPut("score", "1").fluentPut("stress", "否"));
        RuleActivity a = openAsProjectUser();
        String tree = visibleText(a.findViewById(R.id.expanding_list_main));
        assertTrue(tree, tree.contains("文明施工") && tree.contains("安全管理"));
    }

    @Test
    public void categoryWithRulesAfterAnEmptyOneShowsItsTree() {
        // Removing every rule in the quality category makes that category empty, so the empty view
        // is shown.
        server.store().t("rules").removeIf(r -> "质量".equals(r.getString("category")));
        RuleActivity a = openAsProjectUser();
        tap(a.findViewById(R.id.quality));
        idleFor(1000);
        assertTrue(a.findViewById(R.id.empty).isShown());
        tap(a.findViewById(R.id.security));
        idleFor(1000);
        layout(a.getWindow().getDecorView());
        assertTrue(a.findViewById(R.id.expanding_list_main).isShown());
        String tree = visibleText(a.findViewById(R.id.expanding_list_main));
        assertTrue(tree, tree.contains("安全管理"));
    }
}
