/*
 * Carries problems through the edit, rectify, reject and pass steps of their workflow against the
 * stub server, each step opened from the detail screen's floating buttons. Tests log in, open the
 * detail with ProblemDetailTest.open, launch the intent it starts and check the outcome in the
 * server store's problems and problemStatus tables. addPhoto adds one picker image and waits for
 * its upload, and history lists a problem's status records. The rectify test writes its picture
 * with ProblemNewTest.photo before opening the picker.
 */
package com.nornelin.module.activity.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.baselib.widget.imagePicker.ImagePickerActivity;
import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.module.activity.problem.detail.ProblemDetailTest;
import com.nornelin.module.activity.user.UsersSelectActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit by the creator, rectify by the solver (photos, checker), recheck or reject by the checker. */
@RunWith(RobolectricTestRunner.class)
public class ProblemFlowTest extends ProblemTestSupport {

    /**
     * Adds one picture through the form's photo list. The add tile opens the image picker, grid
     * item 1 is selected, the confirm button labelled one of eight is pressed and the result is
     * delivered back to the form. It then waits until the server's file map grows, so the upload
     * has landed before the form is submitted.
     */
    private static void addPhoto(Activity screen) throws Exception {
        RecyclerView photos = screen.findViewById(R.id.problem_photo_list);
        layout(screen.getWindow().getDecorView());
        // The last child of the photo list is the add tile.
        tap(photos.getChildAt(photos.getChildCount() - 1).findViewById(com.nornelin.baselib.R.id.image));
        Intent pick = started(ImagePickerActivity.class);
        Activity picker = launch(pick);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        layout(picker.getWindow().getDecorView());
        tapItem(grid, 1);
        ProblemNewTest.clickText(picker.getWindow().getDecorView(), "确定(1/8)");
        deliverResult(screen, pick, picker);
        // The file count is taken after the result is delivered, and the wait ends as soon as one
        // more file is stored.
        int before = server.store().files.size();
        idleUntil(() -> server.store().files.size() > before);
        idleFor(500);
    }

    private static List<JSONObject> history(int problemId) {
        // Returns every problemStatus record of the problem in store order; the tests read the
        // newest step from the end of the list.
        return server.store().where("problemStatus", s -> s.getIntValue("problemId") == problemId);
    }

    @Test
    public void creatorEditsOpenProblem() throws Exception {
        loginAs("anquan");
        ProblemDetailCommentActivity detail = ProblemDetailTest.open("1");
        // For the creator of an open problem, the single floating button leads to the edit form.
        tap(detail.findViewById(R.id.single_float_button));
        ProblemNewActivity edit = (ProblemNewActivity) launch(started(ProblemNewActivity.class));
        idleFor(1500);
        String form = visibleText(edit.getWindow().getDecorView());
        assertTrue(form, form.contains("隐患编辑") && form.contains("1号竖井东侧临边未设置防护栏杆") && form.contains("张建国")
                && form.contains("钢筋班组") && form.contains("竖井提升系统"));
        ((EditText) edit.findViewById(R.id.problem_desc)).setText("1号竖井东侧及南侧临边未设置防护栏杆");
        tap(edit.findViewById(R.id.btnSubmit));
        // Polls until the stored description changes. The checks below then show that only the
        // description changed: the name is kept and the status is still -1.
        idleUntil(() -> server.store().find("problems", "id", 1).getString("problemDesc").contains("南侧"));
        JSONObject p = server.store().find("problems", "id", 1);
        assertEquals("1号竖井东侧及南侧临边未设置防护栏杆", p.getString("problemDesc"));
        assertEquals("临边防护缺失", p.getString("problemName"));
        assertEquals(-1, p.getIntValue("status"));
        // the detail reloads with the new text
        idleFor(500);
        layout(detail.getWindow().getDecorView());
        assertTrue(visibleText(detail.getWindow().getDecorView()).contains("1号竖井东侧及南侧临边未设置防护栏杆"));
    }

    @Test
    public void rectifyThenRejectAndRecheck() throws Exception {
        // Puts a picture in the public pictures folder for the image picker to list.
        ProblemNewTest.photo("fixed.png", 0xff0000ff);
        loginAs("xiangmu");
        ProblemDetailCommentActivity detail = ProblemDetailTest.open("1");
        tap(detail.findViewById(R.id.single_float_button));
        ProblemSolutionActivity solve = (ProblemSolutionActivity) launch(started(ProblemSolutionActivity.class));
        idleFor(1000);
        assertTrue(visibleText(solve.getWindow().getDecorView()).startsWith("整改\n"));
        // The form preselects a next checker, shown with that label.
        assertTrue(visibleText(solve.getWindow().getDecorView()).contains("赵安 (下一步复核人)"));
        // no photo yet: refused
        tap(solve.findViewById(R.id.btnSubmit));
        assertToast("请添加整改照片");
        addPhoto(solve);

        // another checker, grouped by the pinyin initial, found by search
        tap(solve.findViewById(R.id.recheck_person));
        Intent usersIntent = started(UsersSelectActivity.class);
        UsersSelectActivity users = (UsersSelectActivity) launch(usersIntent);
        idleFor(1000);
        layout(users.getWindow().getDecorView());
        String groups = visibleText(users.findViewById(R.id.expanding_list_main));
        // The first group heading of the user list is Z.
        assertTrue(groups, groups.startsWith("Z\n"));
        search(users.findViewById(R.id.floating_search_view), "张");
        RecyclerView found = users.findViewById(R.id.search_results_list);
        awaitRows(found);
        String rows = rowsText(found);
        // The search keeps the matching user and drops the preselected checker.
        assertTrue(rows, rows.contains("张建国") && !rows.contains("赵安"));
        tap(found.getChildAt(0));
        deliverResult(solve, usersIntent, users);
        ((EditText) solve.findViewById(R.id.problem_solution_desc)).setText("防护栏杆已设置");
        tap(solve.findViewById(R.id.btnSubmit));
        idleUntil(() -> server.store().find("problems", "id", 1).getIntValue("status") == 1);
        JSONObject p = server.store().find("problems", "id", 1);
        assertEquals(1, p.getIntValue("status"));
        // The chosen checker is stored as the id string 13, and the problem reaches status 1 once
        // the rectification is submitted.
        assertEquals("13", p.getString("problemChecker"));
        assertTrue(p.getString("solutionImages").startsWith("http://127.0.0.1:18080/files/upload/"));

        // the new checker rejects it: back to rectification, with the reason in the history
        ProblemDetailCommentActivity again = ProblemDetailTest.open("1");
        // The same login is now the checker, so the detail offers a menu whose top button leads to
        // rejection.
        ProblemDetailTest.openMenu(again);
        tap(again.findViewById(R.id.multiple_float_button_top));
        Intent rejectIntent = started(ProblemRecheckActivity.class);
        // The recheck screen serves both outcomes, and the type extra selects the rejection form.
        assertEquals("refuse", rejectIntent.getStringExtra("type"));
        ProblemRecheckActivity reject = (ProblemRecheckActivity) launch(rejectIntent);
        ((EditText) reject.findViewById(R.id.problem_recheck_desc)).setText("栏杆高度不足1.2m");
        tap(reject.findViewById(R.id.btnSubmit));
        // A rejection sends the problem back to status -1.
        idleUntil(() -> server.store().find("problems", "id", 1).getIntValue("status") == -1);
        assertEquals(-1, server.store().find("problems", "id", 1).getIntValue("status"));
        List<JSONObject> h = history(1);
        // The rejection adds the third history record, whose status string is 9.
        assertEquals(3, h.size());
        assertEquals("9", h.get(2).getString("status"));
        String text = visibleText(ProblemDetailTest.open("1").getWindow().getDecorView());
        // Reopening the detail shows the rectification text and the rejection reason together.
        assertTrue(text, text.contains("防护栏杆已设置") && text.contains("栏杆高度不足1.2m"));

        // anquan passes the rectified problem 2: closed
        loginAs("anquan");
        ProblemDetailCommentActivity two = ProblemDetailTest.open("2");
        ProblemDetailTest.openMenu(two);
        tap(two.findViewById(R.id.multiple_float_button_bottom));
        ProblemRecheckActivity check = (ProblemRecheckActivity) launch(started(ProblemRecheckActivity.class));
        // Passing needs no text: submitting the empty form stores the default description checked
        // below, together with status 0.
        tap(check.findViewById(R.id.btnSubmit));
        idleUntil(() -> server.store().find("problems", "id", 2).getIntValue("status") == 0);
        JSONObject closed = server.store().find("problems", "id", 2);
        assertEquals(0, closed.getIntValue("status"));
        assertEquals("通过!", closed.getString("recheckDesc"));
        // The newest history record of problem 2 carries status 0.
        assertEquals("0", history(2).get(history(2).size() - 1).getString("status"));
    }
}
