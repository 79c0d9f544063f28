/*
 * Walks the app from its launcher intent through the splash to the login and main screens, and
 * covers the agreement dialogs, password login and the automatic login of a stored user. startApp
 * launches whatever the manifest marks as launcher. loginScreen follows the next started activity
 * and insists that it is LoginActivity. typeAndLogin fills both fields and taps the login button.
 * Saved preferences and the server store are read afterwards to confirm what a login left behind.
 * The test that needs a stored user calls loginAs before starting the app.
 */
package com.nornelin.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.nornelin.safety.AppTestSupport.visibleText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.design.widget.BottomNavigationView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.safety.AcctTestSupport;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Start, splash, agreement dialogs and password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AcctTestSupport {

    /**
     * Uses the package manager's launch intent rather than naming the splash class, so the entry
     * point comes from the manifest.
     */
    private static Activity startApp() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    private static void clickDialog(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    private static Activity loginScreen() {
        // followNext turns the intent the splash started into a running activity; the assertion
        // fails if the splash opened anything else.
        Activity login = followNext();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /**
     * Leaves the agreement checkbox alone, so a login before agreeing is refused. setText replaces
     * any earlier input in both fields.
     */
    private static void typeAndLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        tap(login.findViewById(R.id.btn_login));
    }

    @Test
    public void splashWithoutUserOpensLoginAndAgreeingGoesOn() {
        Activity splash = startApp();
        assertTrue(splash instanceof CustomWelcomeActivity);
        Activity login = loginScreen();
        // The splash has finished itself by the time the login screen is running.
        assertTrue(splash.isFinishing());

        Dialog policy = shownDialog();
        assertNotNull(policy);
        assertEquals("用户协议与隐私政策", ((TextView) policy.findViewById(com.nornelin.baselib.R.id.text_title)).getText().toString());
        // The checkbox starts unchecked, and the test checks it only through the dialog's confirm
        // button.
        assertFalse(((CheckBox) login.findViewById(R.id.cb_policy)).isChecked());
        clickDialog(policy, com.nornelin.baselib.R.id.button_confirm);

        assertFalse(policy.isShowing());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_policy)).isChecked());
        assertEquals("已同意以上协议", latestToast());
    }

    @Test
    public void refusingTwiceLeavesTheAppAndAgreeingTheSecondTimeGoesOn() {
        startApp();
        Activity login = loginScreen();
        Dialog first = shownDialog();
        // Cancelling the first dialog replaces it with a second one with its own title; cancelling
        // that one too finishes the login screen.
        clickDialog(first, com.nornelin.baselib.R.id.button_cancel);
        Dialog second = shownDialog();
        assertFalse(first.isShowing());
        assertEquals("同意才能继续使用", ((TextView) second.findViewById(com.nornelin.baselib.R.id.text_title)).getText().toString());
        clickDialog(second, com.nornelin.baselib.R.id.button_cancel);
        assertTrue(login.isFinishing());

        // a second start: refusing once, then agreeing in the second dialog
        startApp();
        // The second start shows the first dialog again, so a refusal is not remembered.
        // Confirming the follow-up dialog then keeps the screen and checks the box.
        Activity again = loginScreen();
        clickDialog(shownDialog(), com.nornelin.baselib.R.id.button_cancel);
        Dialog last = shownDialog();
        clickDialog(last, com.nornelin.baselib.R.id.button_confirm);
        assertFalse(last.isShowing());
        assertFalse(again.isFinishing());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_policy)).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real font sizes, for the title's height
    public void loginWithSeedUserOpensMainWithFourTabs() {
        startApp();
        Activity login = loginScreen();
        clickDialog(shownDialog(), com.nornelin.baselib.R.id.button_confirm);
        // The dialog was confirmed just before, so the agreement box is checked and this login
        // goes through.
        typeAndLogin(login, "xiangmu", "123456");

        Activity main = followNext();
        assertTrue(main instanceof MainActivity);
        assertTrue(login.isFinishing());
        // The saved userJson names the seed user, and the saved token is one the server store
        // knows.
        assertEquals("xiangmu", JSON.parseObject(SPUtils.getInstance().getString("userJson")).getString("username"));
        assertNotNull(server.store().userByToken(SPUtils.getInstance().getString("userToken")));

        BottomNavigationView menu = main.findViewById(R.id.bottom_menu);
        assertEquals(4, menu.getMenu().size());
        String[] titles = {"首页", "隐患", "视频", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], menu.getMenu().getItem(i).getTitle().toString());
        }
        // Pop-ups the main screen opens are closed first. The 700 ms idle after the tab tap lets
        // the page switch settle before the pager index is read.
        HomeTestSupport.closePopUps(main);
        HomeTestSupport.tap(menu, "我的");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Index 3 is the fourth tab, matching the last entry of titles.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        TextView title = main.findViewById(R.id.toolbar_title);
        assertEquals("我的", title.getText().toString());
        // the title shows whole, the selected tab's word is in the app's colour, one 扫码 in the bar
        assertTrue(title.getLayout().getHeight() <= title.getHeight() - title.getPaddingTop() - title.getPaddingBottom());
        assertEquals(main.getResources().getColor(R.color.colorPrimary),
                HomeTestSupport.findText(menu, "我的").getCurrentTextColor());
        // split with limit -1 keeps trailing empty parts, so the part count minus one counts
        // occurrences; for example "a扫码b" splits into 2 parts, giving 1.
        assertEquals(1, visibleText((View) title.getParent()).split("扫码", -1).length - 1);
        // The permissions arrive after the main screen opens, so the test waits until they contain
        // problems:save.
        assertTrue(idleUntil(() -> SPUtils.getInstance().getString("userPermissions").contains("problems:save")));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldsAreRefused() {
        startApp();
        Activity login = loginScreen();
        typeAndLogin(login, "xiangmu", "123456");
        // With the box still unchecked, the login is refused with a toast before any password
        // check.
        assertEquals("请先阅读并同意服务协议和隐私政策", latestToast());

        clickDialog(shownDialog(), com.nornelin.baselib.R.id.button_confirm);
        typeAndLogin(login, "xiangmu", "654321");
        // The wrong password is answered by the server, so the test waits for its message and then
        // checks that no screen opened and login stays up.
        assertTrue(idleUntil(() -> toastShown("用户名或密码错误")));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());

        // A user name of spaces alone counts as empty.
        typeAndLogin(login, "  ", "123456");
        assertEquals("用户名不能为空", latestToast());
        typeAndLogin(login, "xiangmu", "");
        assertEquals("密码不能为空", latestToast());
        idleFor(300);
        assertNull(nextStarted());
        // Refused logins leave userJson unset, and it reads back as the empty string.
        assertEquals("", SPUtils.getInstance().getString("userJson"));
    }

    @Test
    public void splashWithStoredUserLogsInByItself() throws Exception {
        loginAs("anquan");
        // loginAs leaves a saved token behind; the splash must replace it with a fresh one, which
        // the later inequality checks.
        String oldToken = SPUtils.getInstance().getString("userToken");
        Activity splash = startApp();
        Activity main = followNext();
        assertTrue(main + " " + latestToast(), main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        String token = SPUtils.getInstance().getString("userToken");
        assertFalse(token.equals(oldToken));
        assertEquals("anquan", server.store().userByToken(token).getString("username"));
    }
}
