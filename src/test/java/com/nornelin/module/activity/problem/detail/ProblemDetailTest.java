/*
 * Checks the problem detail screen's content and which floating action it offers for each
 * logged-in user and problem status. open() is the shared entry point that ProblemCommentTest also
 * calls. It builds the activity from the given extras, idles 1500 ms for the async loads and lays
 * out the decor view, so text and visibility reads see the final views. The tests then tap the
 * single button or the unfolded menu and check the intent that starts.
 */
package com.nornelin.module.activity.problem.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.ProblemNewActivity;
import com.nornelin.module.activity.problem.ProblemRecheckActivity;
import com.nornelin.module.activity.problem.ProblemSolutionActivity;
import com.nornelin.module.activity.riskPoint.RiskPointDetailActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The problem detail: text, rule, risk point, photos, status history, and the action buttons by role. */
@RunWith(RobolectricTestRunner.class)
public class ProblemDetailTest extends ProblemTestSupport {

    /**
     * Copies the caller's extras into a new intent and sets the component, so callers pass only
     * extras. setup() takes the activity through create, start and resume before the idle wait.
     */
    public static ProblemDetailCommentActivity open(Intent extras) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), ProblemDetailCommentActivity.class);
        ProblemDetailCommentActivity a = Robolectric.buildActivity(ProblemDetailCommentActivity.class, intent).setup().get();
        idleFor(1500);
        // Forces a layout pass after loading, so views filled in during the idle wait are measured
        // before tests read or tap them.
        layout(a.getWindow().getDecorView());
        return a;
    }

    /**
     * Shortcut for opening by problem id alone, with no comment or reply extras.
     */
    public static ProblemDetailCommentActivity open(String problemId) {
        return open(new Intent().putExtra("problem_id", problemId));
    }

    /** Taps the action menu's own button, which unfolds its buttons. */
    public static void openMenu(ProblemDetailCommentActivity a) {
        tap(((FloatingActionMenu) a.findViewById(R.id.multiple_float_menu)).getMenuIconView());
        // The 500 ms idle lets the menu finish unfolding before callers tap its buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void detailWithHistoryPhotosRuleAndRisk() throws Exception {
        loginAs("xiangmu");
        ProblemDetailCommentActivity a = open("2");
        String text = visibleText(a.getWindow().getDecorView());
        assertTrue(text, text.contains("盾构区间照明电缆拖地，请@张建国电缆架空敷设。"));
        assertTrue(text, text.contains("施工用电,电缆拖地") && text.contains("混凝土班组") && text.contains("¥100"));
        // history: the rectification, by whom and for whom
        assertTrue(text, text.contains("电缆已全部架空") && text.contains("@赵安"));
        // xiangmu is the solver, but the problem awaits recheck: no action for him
        assertEquals(View.GONE, a.findViewById(R.id.single_float_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.multiple_float_menu).getVisibility());
        // the photo opens the preview
        tap(a.findViewById(R.id.create_image));
        // A non-null result shows that the photo tap launched the preview activity.
        assertNotNull(started(ImageShowActivity.class));

        // A second activity opened in the same test. Problem 1 is still open and this user is its
        // solver, so unlike problem 2 it offers the rectify button.
        ProblemDetailCommentActivity one = open("1");
        text = visibleText(one.getWindow().getDecorView());
        assertTrue(text, text.contains("高处作业,临边防护缺失") && text.contains("竖井提升系统") && text.contains("通知李明"));
        tap(one.findViewById(R.id.problem_risk_layout));
        Intent risk = started(RiskPointDetailActivity.class);
        assertNotNull(risk);
        // The risk point reaches its detail screen as a string extra holding its data, so finding
        // the point's name in it ties the tap to this problem.
        assertTrue(risk.getStringExtra("riskPointInfo").contains("竖井提升系统"));
        // the solver of an open problem gets the rectify button
        assertEquals(View.VISIBLE, one.findViewById(R.id.single_float_button).getVisibility());
        tap(one.findViewById(R.id.single_float_button));
        // The solution screen receives the problem id as the string extra problem_id.
        assertEquals("1", started(ProblemSolutionActivity.class).getStringExtra("problem_id"));
    }

    @Test
    public void actionsByRole() throws Exception {
        // the creator of an open problem may edit it
        loginAs("anquan");
        // Same problem 1, but opened by its creator: the single button now leads to editing, not
        // rectifying.
        ProblemDetailCommentActivity one = open("1");
        assertEquals(View.VISIBLE, one.findViewById(R.id.single_float_button).getVisibility());
        tap(one.findViewById(R.id.single_float_button));
        assertEquals("1", started(ProblemNewActivity.class).getStringExtra("problem_id"));
        // the checker of a rectified problem may reject or pass it
        ProblemDetailCommentActivity two = open("2");
        assertEquals(View.VISIBLE, two.findViewById(R.id.multiple_float_menu).getVisibility());
        // The top menu button carries the reject label. The bottom button, tapped after unfolding
        // the menu, opens the recheck screen with type "check".
        assertEquals("驳回", ((FloatingActionButton) two.findViewById(R.id.multiple_float_button_top)).getLabelText());
        openMenu(two);
        tap(two.findViewById(R.id.multiple_float_button_bottom));
        Intent check = started(ProblemRecheckActivity.class);
        assertEquals("check", check.getStringExtra("type"));
        // someone else's closed problem: nothing to do
        ProblemDetailCommentActivity three = open("3");
        // Problem 3 is closed and belongs to another user, so neither the single button nor the
        // menu is shown.
        assertEquals(View.GONE, three.findViewById(R.id.single_float_button).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.multiple_float_menu).getVisibility());
    }
}
