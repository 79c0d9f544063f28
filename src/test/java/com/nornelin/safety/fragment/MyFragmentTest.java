/*
 * Opens the main screen for a logged-in user, switches to the My tab, and checks its profile
 * fields, its unread badges, the screen each entry starts, and that logging out clears the saved
 * user and returns to login. The tab's view is found by scanning the fragment manager for the
 * MyFragment instance, and text reads a TextView's content from it by id. Intents the main screen
 * started on its own are drained first, so the intent read after each tap belongs to that tap.
 */
package com.nornelin.safety.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.nornelin.module.HomeTestSupport.closePopUps;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.nornelin.module.activity.bulletin.BulletinNewActivity;
import com.nornelin.module.activity.bulletin.list.BulletinListActivity;
import com.nornelin.module.activity.comment.CommentListActivity;
import com.nornelin.module.activity.countersign.CountersignListActivity;
import com.nornelin.module.activity.rule.RuleActivity;
import com.nornelin.safety.AcctTestSupport;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;
import com.nornelin.safety.activity.AboutActivity;
import com.nornelin.safety.activity.FeedbackActivity;
import com.nornelin.safety.activity.LoginActivity;
import com.nornelin.safety.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My tab: profile, unread counts, its entries and log out. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AcctTestSupport {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndCountsAndOpensEachEntryAndLogsOut() throws Exception {
        loginAs("anquan");
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        closePopUps(main);
        tap(main.findViewById(R.id.menu_my));
        View my = null;
        // Keeps the view of the last MyFragment found; if there is none, my stays null and the
        // first lookup throws.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            my = f instanceof MyFragment ? f.getView() : my;
        }
        assertEquals("赵安", text(my, R.id.text_fullname));
        assertEquals("anquan", text(my, R.id.text_username));
        assertEquals("13800000014", text(my, R.id.text_phone));
        assertEquals("安质部", text(my, R.id.text_dept));

        // unread messages 1, unread notices 2 (group-wide and company 2), countersign to sign 1
        View tab = my;
        // The badges appear only after their counts load, so the test waits until all three are
        // visible before reading the numbers.
        assertTrue(idleUntil(() -> tab.findViewById(R.id.layout_new_bulletin).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.layout_new_message).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.layout_new_countersign).getVisibility() == View.VISIBLE));
        assertEquals("1", text(my, R.id.text_new_message));
        assertEquals("2", text(my, R.id.text_new_bulletin));
        assertEquals("1", text(my, R.id.text_new_countersign));

        int[] entries = {R.id.layout_message, R.id.layout_bulletin, R.id.layout_comment, R.id.layout_countersign,
                R.id.layout_add_bulletin, R.id.layout_rule, R.id.layout_fallback, R.id.layout_about};
        Class<?>[] screens = {MessageActivity.class, BulletinListActivity.class, CommentListActivity.class,
                CountersignListActivity.class, BulletinNewActivity.class, RuleActivity.class, FeedbackActivity.class,
                AboutActivity.class};
        // Without this drain, the first nextStarted below could return an intent the main screen
        // started itself rather than the one for the tapped entry.
        while (nextStarted() != null) {
            // drop what the main screen started by itself
        }
        // entries and screens are parallel arrays of eight, so each tap must start exactly the
        // screen at the same index.
        for (int i = 0; i < entries.length; i++) {
            tap(my.findViewById(entries[i]));
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The rule screen is the only entry whose extras are checked; the default of true
            // makes a missing isJituan extra fail.
            if (screens[i] == RuleActivity.class) {
                assertEquals("101", started.getStringExtra("projectId"));
                assertFalse(started.getBooleanExtra("isJituan", true));
            }
        }

        // Logging out empties userJson and userToken right away, before the login screen is
        // followed.
        tap(my.findViewById(R.id.icon_exit));
        assertEquals("", SPUtils.getInstance().getString("userJson"));
        assertEquals("", SPUtils.getInstance().getString("userToken"));
        Activity login = followNext();
        assertTrue(login instanceof LoginActivity);
    }
}
