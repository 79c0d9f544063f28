/*
 * Walks the user lists for a company login and a project login. The company view shows projects
 * with user counts, and tapping one starts the project view with its id. The project view shows
 * departments, then users, then a user's phone and login name, and calling goes through a
 * confirmation dialog before ACTION_DIAL. A project whose departments are removed from the store
 * shows the empty view.
 */
package com.nornelin.module.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** User lists of the home tile: companies → projects (user counts), then departments → users → dial. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest extends HomeTestSupport {

    @Test
    public void companyUserGoesFromProjectToDepartmentUserAndDials() {
        loginAs("gongsi");
        View companies = screenShowing(new Intent(RuntimeEnvironment.getApplication(), UserListCompanyViewActivity.class), "示范第一工程有限公司");
        // one company: shown opened
        assertTrue(idleUntil(() -> findText(companies, "城际铁路站前工程（1人）") != null));
        tap(companies, "地铁5号线土建一标（2人）");
        Intent project = nextStarted();
        assertEquals(UserListProjectViewActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(101L, project.getLongExtra("projectId", 0));

        View depts = screenShowing(project, "项目经理部");
        assertTrue(findText(depts, "安质部") != null);
        tap(depts, "安质部");
        assertTrue(idleUntil(() -> findText(depts, "赵安") != null));
        // Opening a department lists only its own members, so a user from another department must
        // not appear.
        assertNull(findText(depts, "张建国"));
        tap(depts, "赵安");
        assertTrue(idleUntil(() -> findText(depts, "13800000014") != null));
        assertTrue(findText(depts, "anquan") != null);
        tap(depts, "13800000014");
        // Tapping the number does not dial straight away; it opens a dialog with a call button,
        // and only that button starts the dial intent.
        Dialog call = dialogWith(R.id.btn_call);
        assertEquals("电话：13800000014", ((TextView) call.findViewById(R.id.text_phone)).getText().toString());
        tap(call.findViewById(R.id.btn_call));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000014", dial.getDataString());
    }

    @Test
    public void projectWithoutDepartmentsShowsTheEmptyView() {
        loginAs("xiangmu2");
        // The departments of project 102 are removed before launch, so its department list comes
        // back empty.
        server.store().t("depts").removeIf(d -> d.getLongValue("projectId") == 102);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListProjectViewActivity.class).putExtra("projectId", 102L);
        View screen = launch(intent).getWindow().getDecorView();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.empty).isShown()));
    }
}
