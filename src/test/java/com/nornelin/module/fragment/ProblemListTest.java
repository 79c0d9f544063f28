/*
 * Drives the problem tab of the main screen under Robolectric against the stub server. Each test
 * logs a seed user in, opens MainActivity on the problem menu item, finds the pager fragments
 * nested in NewProblemFragment, and reads their list rows as text. Some tests first change the
 * server's store directly by inserting cloned problem records, so the asserted counts are the seed
 * data plus those inserts. Every wait goes through idleFor, which runs the main looper until the
 * server has answered and gone quiet.
 */
package com.nornelin.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;
import com.nornelin.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** The problem tab of the main screen: tabs by user kind, search box, pull-to-refresh, paging. */
@RunWith(RobolectricTestRunner.class)
public class ProblemListTest extends ProblemTestSupport {

    /**
     * Login comes before the activity is built, so the stored user, token and permissions are
     * already in place for the tab's first requests. The 1.5 s idle lets those requests be
     * answered before the pop-ups over the main screen are closed.
     */
    private MainActivity openProblemTab(String user) throws Exception {
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_menu)).setSelectedItemId(R.id.menu_problem);
        idleFor(1500);
        HomeTestSupport.closePopUps(main);
        return main;
    }

    /**
     * The pages are child fragments of NewProblemFragment, not of the activity's own manager, so
     * the search goes one level down. The first child of the wanted class is returned, and a
     * missing page fails the test with an AssertionError.
     */
    private static ProblemsBasePagerFragment page(MainActivity main, Class<? extends ProblemsBasePagerFragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewProblemFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) {
                        return (ProblemsBasePagerFragment) c;
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String rows(ProblemsBasePagerFragment page) {
        return rowsText((RecyclerView) page.getView().findViewById(R.id.rv_problem_list));
    }

    /**
     * Counts how often part occurs in text; the limit of -1 keeps trailing empty pieces, so "a,b,"
     * split on "," gives 3 pieces and a count of 2. part is read as a regular expression.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void projectUserTabsSearchAndRefresh() throws Exception {
        MainActivity main = openProblemTab("xiangmu");
        String header = visibleText(main.findViewById(R.id.tl_problem_tab));
        assertEquals("待整改\n待复核\n全部\n", header);
        // to rectify: only the open problem whose solver is xiangmu
        String solve = rows(page(main, ProblemsPagerSolveFragment.class));
        assertTrue(solve, solve.contains("1 个隐患") && solve.contains("1号竖井东侧临边未设置防护栏杆"));
        // all: every problem xiangmu takes part in, with its status
        String all = rows(page(main, ProblemsPagerAllFragment.class));
        assertTrue(all, all.contains("4 个隐患") && all.contains("待复核") && all.contains("已解决") && all.contains("已超期"));

        // search box of the main toolbar
        tap(main.findViewById(R.id.search_bar));
        ((TextView) main.findViewById(R.id.search_text)).setText("电缆");
        // The search is answered by a new server request, so the page is read only after the
        // looper and the server have both gone idle.
        idleFor(1500);
        all = rows(page(main, ProblemsPagerAllFragment.class));
        assertTrue(all, all.contains("1 个隐患") && all.contains("盾构区间照明电缆拖地"));
        ((TextView) main.findViewById(R.id.search_text)).setText("");
        // Waits for the unfiltered lists to come back, so the refresh below starts from the plain
        // to-rectify list with its one problem.
        idleFor(1500);

        // pull-to-refresh shows a problem saved meanwhile
        JSONObject p = (JSONObject) server.store().find("problems", "id", 1).clone();
        // The clone of problem 1 keeps all its other fields, so only its name, description and
        // creation time differ from the original.
        p.put("problemName", "新增隐患");
        p.put("problemDesc", "配电箱未上锁");
        p.put("createTime", Store.now());
        server.store().insert("problems", "id", p);
        ProblemsBasePagerFragment solvePage = page(main, ProblemsPagerSolveFragment.class);
        ((BGARefreshLayout) solvePage.getView().findViewById(R.id.rl_refresh)).beginRefreshing();
        // beginRefreshing starts the pull-to-refresh reload; the count can go from 1 to 2 only if
        // the list is fetched again from the server.
        idleFor(1500);
        solve = rows(solvePage);
        assertTrue(solve, solve.contains("2 个隐患") && solve.contains("配电箱未上锁"));
        // a card opens the problem
        tap(rowWith(solvePage.getView().findViewById(R.id.rv_problem_list), "1号竖井东侧临边未设置防护栏杆").findViewById(R.id.ll_card_view));
        // Tapping the card starts the detail screen with the problem's id passed as a string
        // extra, "1" for the seed problem tapped here.
        assertEquals("1", started(ProblemDetailCommentActivity.class).getStringExtra("problem_id"));
    }

    @Test
    public void companyUserTabsByCategory() throws Exception {
        MainActivity main = openProblemTab("gongsi");
        assertEquals("全部\n安全\n质量\n我的\n", visibleText(main.findViewById(R.id.tl_problem_tab)));
        String safety = rows(page(main, ProblemsPagerSafetyFragment.class));
        String quality = rows(page(main, ProblemsPagerQualityFragment.class));
        // The safety row may be either of the two hazards, but the quality problem must not show
        // on the safety page, and the reverse check is made on the quality page.
        assertTrue(safety, safety.contains("电缆拖地") || safety.contains("临边"));
        assertFalse(safety, safety.contains("蜂窝麻面"));
        assertTrue(quality, quality.contains("蜂窝麻面") && !quality.contains("临边"));
        String mine = rows(page(main, ProblemsPagerAllMineFragment.class));
        // gongsi created problem 5 and is notified on problem 1
        assertTrue(mine, mine.contains("2 个隐患") && mine.contains("钢筋保护层厚度不足"));
    }

    @Test
    public void pagingStopsAtTheEnd() throws Exception {
        // Twelve clones of problem 4 are added to the seed problems, 4 + 12 = 16 in all. The first
        // load shows 10, the first load-more brings the other 6, and the second load-more finds
        // nothing.
        for (int i = 0; i < 12; i++) {
            JSONObject p = (JSONObject) server.store().find("problems", "id", 4).clone();
            p.put("problemDesc", "批量隐患" + i);
            server.store().insert("problems", "id", p);
        }
        MainActivity main = openProblemTab("xiangmu");
        ProblemsBasePagerFragment all = page(main, ProblemsPagerAllFragment.class);
        RecyclerView list = all.getView().findViewById(R.id.rv_problem_list);
        assertEquals(10, list.getAdapter().getItemCount());
        BGARefreshLayout refresh = all.getView().findViewById(R.id.rl_refresh);
        // The load-more callback is called directly instead of scrolling the list to its end; it
        // must return true for the test to go on.
        assertTrue(all.onBGARefreshLayoutBeginLoadingMore(refresh));
        idleFor(1000);
        assertEquals(16, list.getAdapter().getItemCount());
        assertTrue(all.onBGARefreshLayoutBeginLoadingMore(refresh));
        idleFor(1000);
        // Past the last page the fragment shows a toast and leaves the 16 rows unchanged.
        assertToast("没有更多数据了");
        assertEquals(16, list.getAdapter().getItemCount());
    }
}
