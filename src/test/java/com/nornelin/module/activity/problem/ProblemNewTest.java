/*
 * Exercises the new-problem form under three scenarios. The first is a full creation with photos,
 * rule, area, team, risk point, solver, notified users, deadline, fine and score. The second is an
 * empty submit that is refused, and the third is project selection for a company account. Each
 * picker screen is launched from the intent the form starts, and its result is handed back with
 * deliverResult. The saved problem is then read from the stub server's problems table. The static
 * helpers are package-visible so that ProblemFlowTest can reuse photo and clickText.
 */
package com.nornelin.module.activity.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.nornelin.baselib.widget.imagePicker.ImagePickerActivity;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.location.LocationSelectActivity;
import com.nornelin.module.activity.user.UserMultiSelectActivity;
import com.nornelin.module.activity.user.UserSelectByDeptActivity;
import com.nornelin.safety.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProblemNewTest extends ProblemTestSupport {

    /**
     * Writes a 64×48 PNG filled with one ARGB colour into the public DCIM folder, creating the
     * folder if needed, so the image picker has pictures to list. Calling it again with the same
     * name overwrites the file.
     */
    static File photo(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static void clickText(View root, String text) {
        // Matches on the exact text, not on a substring.
        if (root instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) root).getText()))) {
            tap(root);
            return;
        }
        // Walks the views depth first and keeps going after a match, so every view with that text
        // is tapped. With no match, nothing happens and no error is raised.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    static void chooseInDialog(int index) {
        idleFor(200);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the first RecyclerView found in the latest dialog; layout runs before the tap so
        // that its children exist.
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        layout(dialog.getWindow().getDecorView());
        // The index is a child position among laid-out rows, which equals the adapter position
        // only while the list sits at the top.
        tap(list.getChildAt(index));
        idleFor(200);
    }

    static void clickRow(ListView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains(text)) {
                // The child index is turned into an adapter position by adding the first visible
                // position. For example, child 2 with first visible position 5 taps position 7.
                tap(rowAt(list, list.getFirstVisiblePosition() + i));
                idleFor(100);
                return;
            }
        }
        // Fails with the visible list text, so the message shows which rows were there.
        throw new AssertionError("no row " + text + " in\n" + visibleText(list));
    }

    @Test
    public void createProblem() throws Exception {
        photo("site-1.png", 0xffff0000);
        photo("site-2.png", 0xff00ff00);
        loginAs("xiangmu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_menu)).setSelectedItemId(R.id.menu_problem);
        idleFor(1500);
        HomeTestSupport.closePopUps(main);
        View fab = main.findViewById(R.id.fab_add_problem);
        assertEquals(View.VISIBLE, fab.getVisibility());
        tap(fab);
        ProblemNewActivity screen = (ProblemNewActivity) launch(started(ProblemNewActivity.class));
        idleFor(1000);
        // photos
        RecyclerView photos = screen.findViewById(R.id.problem_photo_list);
        layout(screen.getWindow().getDecorView());
        // The last tile of the photo list is the add tile.
        tap(photos.getChildAt(photos.getChildCount() - 1).findViewById(com.nornelin.baselib.R.id.image));
        Intent pick = started(ImagePickerActivity.class);
        ImagePickerActivity picker = (ImagePickerActivity) launch(pick);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        layout(picker.getWindow().getDecorView());
        tapItem(grid, 1);
        tapItem(grid, 2);
        // The confirm button's label counts the two selected pictures against the limit of eight.
        clickText(picker.getWindow().getDecorView(), "确定(2/8)");
        deliverResult(screen, pick, picker);
        // Files seeded by the server have keys starting with seed, so only uploads from this form
        // are counted; two such files mean both photos arrived.
        idleUntil(() -> server.store().files.keySet().stream().filter(k -> !k.startsWith("seed")).count() >= 2);
        idleFor(500);
        layout(screen.getWindow().getDecorView());

        // rule by search
        tap(screen.findViewById(R.id.rule_name));
        Intent ruleIntent = started(ProblemRuleActivity.class);
        ProblemRuleActivity rule = (ProblemRuleActivity) launch(ruleIntent);
        idleFor(1000);
        // The first search result becomes the rule chosen for the form.
        search(rule.findViewById(R.id.floating_search_view), "临边");
        RecyclerView results = rule.findViewById(R.id.search_results_list);
        awaitRows(results);
        assertTrue(rowsText(results).contains("临边防护缺失"));
        tap(results.getChildAt(0));
        idleFor(300);

        // area
        tap(screen.findViewById(R.id.task_areas));
        Intent areaIntent = started(LocationSelectActivity.class);
        LocationSelectActivity area = (LocationSelectActivity) launch(areaIntent);
        idleFor(1000);
        assertEquals("发生地", ((TextView) area.findViewById(R.id.toolbar_title)).getText().toString());
        ListView areas = area.findViewById(R.id.expanding_list_main);
        layout(area.getWindow().getDecorView());
        // Row 3 of the area list is the area saved as areaId 1 further down.
        tap(rowAt(areas, 3));
        deliverResult(screen, areaIntent, area);
        idleFor(500);

        // team and risk point: bottom single-choice lists
        tap(screen.findViewById(R.id.work_team));
        // Team and risk point each take the first entry of their bottom list, and both are saved
        // below as id 1.
        chooseInDialog(0);
        tap(screen.findViewById(R.id.risk_point));
        chooseInDialog(0);

        // solver by department
        tap(screen.findViewById(R.id.process_person_value));
        Intent solverIntent = started(UserSelectByDeptActivity.class);
        UserSelectByDeptActivity solver = (UserSelectByDeptActivity) launch(solverIntent);
        idleFor(1000);
        ListView users = solver.findViewById(R.id.expanding_list_main);
        layout(solver.getWindow().getDecorView());
        // The solver is picked by name and saved as user id 14.
        clickRow(users, "赵安");
        deliverResult(screen, solverIntent, solver);

        // people to notify
        tap(screen.findViewById(R.id.notify_person_value));
        Intent notifyIntent = started(UserMultiSelectActivity.class);
        UserMultiSelectActivity multi = (UserMultiSelectActivity) launch(notifyIntent);
        idleFor(1000);
        ListView many = multi.findViewById(R.id.expanding_list_main);
        layout(multi.getWindow().getDecorView());
        // Layout runs again between the two picks so that the second row lookup sees current
        // children.
        clickRow(many, "张建国");
        layout(multi.getWindow().getDecorView());
        clickRow(many, "赵安");
        // The multi-select screen returns its choice after its submit button, and the two picks
        // are saved as 13,14.
        tap(multi.findViewById(R.id.btnSubmit));
        deliverResult(screen, notifyIntent, multi);

        // deadline
        tap(screen.findViewById(R.id.expire_date_view));
        idleFor(200);
        // The date picker is found by the fragment tag the form gives it.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog date = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull(date);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 5);
        // The callback is called directly on the form. Setting the date makes the form open its
        // time picker, which is then found by its own tag.
        screen.onDateSet(date, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        idleFor(200);
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog time = (com.wdullaer.materialdatetimepicker.time.TimePickerDialog)
                screen.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertNotNull(time);
        // 17:00 is the time checked at the end of the saved expireTime.
        screen.onTimeSet(time, 17, 0, 0);
        // Because the callbacks were invoked directly rather than through the pickers' buttons,
        // both dialogs are dismissed by hand.
        date.dismiss();
        time.dismiss();
        idleFor(200);

        // fine and score
        tap(screen.findViewById(R.id.forfeit_view));
        idleFor(200);
        android.app.Dialog forfeitDialog = ShadowDialog.getLatestDialog();
        // One tap on each stepper's increase button leads to the saved values checked below: 600
        // for the fine and 2.5 for the score.
        tap(forfeitDialog.findViewById(R.id.forfeit_view).findViewById(R.id.btnIncrease));
        tap(forfeitDialog.findViewById(R.id.score_view).findViewById(R.id.btnIncrease));
        forfeitDialog.dismiss();
        idleFor(200);

        ((EditText) screen.findViewById(R.id.problem_desc)).setText("2号竖井北侧临边缺少防护");
        ((EditText) screen.findViewById(R.id.problem_require)).setText("当日加设防护栏杆");
        ((EditText) screen.findViewById(R.id.task_areas_desc)).setText("北侧平台");
        tap(screen.findViewById(R.id.btnSubmit));
        // Six problems are seeded, as ruleIsRequired shows, so the new problem gets id 7 and the
        // poll ends when that row exists.
        idleUntil(() -> server.store().find("problems", "id", 7) != null);
        JSONObject saved = server.store().find("problems", "id", 7);
        assertNotNull("not saved: " + latestToast(), saved);
        assertEquals("2号竖井北侧临边缺少防护", saved.getString("problemDesc"));
        assertEquals("临边、洞口未设置防护栏杆或盖板", saved.getString("problemName"));
        assertEquals("安全", saved.getString("category"));
        assertEquals(1, saved.getIntValue("areaId"));
        assertEquals(1, saved.getIntValue("riskPointId"));
        assertEquals(1, saved.getIntValue("laborTeamId"));
        assertEquals("14", saved.getString("problemSolver"));
        assertEquals("13,14", saved.getString("notifyPerson"));
        assertEquals("600", saved.getString("forfeit"));
        assertEquals("2.5", saved.getString("score"));
        assertTrue(saved.getString("expireTime"), saved.getString("expireTime").endsWith(" 17:00:00"));
        // both photos were compressed, uploaded through the Qiniu SDK and are served back by their URLs
        String[] urls = saved.getString("images").split("\\|");
        assertEquals(2, urls.length);
        for (String url : urls) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Each image URL is fetched and must come back as a PNG.
            assertEquals(200, c.getResponseCode());
            assertEquals("image/png", c.getContentType());
        }
        // the screen closes and the main list shows the new problem
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        ((BottomNavigationView) main.findViewById(R.id.bottom_menu)).setSelectedItemId(R.id.menu_problem);
        idleFor(1500);
        String all = "";
        // The all-problems list sits in a child fragment of the problem tab, so the search goes
        // two fragment managers deep. If nothing is found the text stays empty, and the assertion
        // message shows it.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.nornelin.module.fragment.NewProblemFragment) {
                for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof com.nornelin.module.fragment.ProblemsPagerAllFragment) {
                        all = rowsText((RecyclerView) c.getView().findViewById(R.id.rv_problem_list));
                    }
                }
            }
        }
        assertTrue(all, all.contains("5 个隐患") && all.contains("2号竖井北侧临边缺少防护"));
    }

    @Test
    public void ruleIsRequired() throws Exception {
        // a project user: the rule is the first thing the form asks for, then the photos
        loginAs("xiangmu");
        ProblemNewActivity screen = Robolectric.buildActivity(ProblemNewActivity.class).setup().get();
        idleFor(500);
        // An empty form is refused on the missing rule, and nothing is saved: the six seeded
        // problems remain.
        tap(screen.findViewById(R.id.btnSubmit));
        assertToast("请选择规范");
        assertEquals(6, server.store().t("problems").size());
    }

    @Test
    public void companyUserChoosesProject() throws Exception {
        // a company user: no location fix here, so no project is chosen and the form asks for one
        loginAs("gongsi");
        ProblemNewActivity company = Robolectric.buildActivity(ProblemNewActivity.class).setup().get();
        idleFor(1000);
        // For this account, the form shows a project row.
        assertEquals(View.VISIBLE, company.findViewById(R.id.project_name).getVisibility());
        String located = String.valueOf(((android.widget.TextView) company.findViewById(R.id.project_id)).getText());
        // Without a location fix the project id view is empty. The form then refuses both
        // submitting and picking a solver until a project is chosen.
        if (located.isEmpty()) {
            // no location fix (the usual case here): nothing chosen, so the form asks for a project
            tap(company.findViewById(R.id.btnSubmit));
            assertToast("请选择所属项目部");
            tap(company.findViewById(R.id.process_person_value));
            assertToast("请选择所属项目部");
        } else {
            // the location SDK gave a fix: the nearest project of gongsi's company was chosen
            assertTrue(located, located.equals("101") || located.equals("102"));
        }

        // the project picker: search, pick; the project's manager is filled in as solver
        tap(company.findViewById(R.id.project_name));
        Intent projectIntent = started(com.nornelin.module.activity.project.ProjectSelectActivity.class);
        Activity projects = launch(projectIntent);
        idleFor(1000);
        // The search keeps matching projects and drops the others.
        search(projects.findViewById(R.id.floating_search_view), "5号线");
        RecyclerView found = projects.findViewById(R.id.search_results_list);
        awaitRows(found);
        String rows = rowsText(found);
        assertTrue(rows, rows.contains("5号线") && !rows.contains("城际"));
        tap(found.getChildAt(0));
        deliverResult(company, projectIntent, projects);
        idleFor(1000);
        String form = visibleText(company.getWindow().getDecorView());
        // Choosing the project fills in its manager, shown with a phone number, as the solver.
        assertTrue(form, form.contains("张建国(13800000013)"));
    }
}
