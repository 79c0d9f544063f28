/*
 * Checks the two project-list screens reached from the home tile. A group user first sees
 * companies and expands one into its projects, while a company user sees its own projects
 * directly. Each test asserts both what appears and what must not, and that tapping a project
 * starts the detail screen with its id as a string project_id extra.
 */
package com.nornelin.module.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Project lists of the home tile: group user (companies, then projects) and company user. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListsTest extends HomeTestSupport {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void groupUserOpensCompanyThenProject() {
        loginAs("jituan");
        View screen = screenShowing(intent(ProjectListJituanViewActivity.class), "示范第一工程有限公司");
        assertTrue(findText(screen, "示范第二工程有限公司") != null);
        // Projects stay hidden until their company is tapped.
        assertNull(findText(screen, "地铁5号线土建一标"));
        tap(screen, "示范第一工程有限公司");
        assertTrue(idleUntil(() -> findText(screen, "城际铁路站前工程") != null));
        // Only the tapped company's projects are listed; a project outside it stays absent.
        assertNull(findText(screen, "市政道路改造工程"));
        tap(screen, "地铁5号线土建一标");
        Intent detail = nextStarted();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("project_id"));
    }

    @Test
    public void companyUserListsItsProjects() {
        loginAs("gongsi");
        // a project with no abbreviation lists as the others do
        server.store().find("projects", "projectId", 102).remove("abbreviation");
        View screen = screenShowing(intent(ProjectListGongsiViewActivity.class), "地铁5号线土建一标");
        assertTrue(findText(screen, "城际铁路站前工程") != null);
        assertNull(findText(screen, "市政道路改造工程"));
        tap(screen, "城际铁路站前工程");
        assertEquals("102", nextStarted().getStringExtra("project_id"));
    }

    @Test
    public void noProjectsShowsTheEmptyView() {
        loginAs("gongsi2");
        // Emptying companyId 3's projects leaves the gongsi2 login with none, so the list must
        // fall back to its empty view.
        server.store().t("projects").removeIf(p -> p.getLongValue("companyId") == 3);
        View screen = launch(intent(ProjectListGongsiViewActivity.class)).getWindow().getDecorView();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.empty).isShown()));
    }
}
