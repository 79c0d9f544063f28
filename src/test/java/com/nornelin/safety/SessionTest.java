package com.nornelin.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.nornelin.safety.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The silent re-login of RetrofitUtil on a 401 answer, and the way back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AcctTestSupport {

    private static Activity startMain() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void expiredTokenLogsInAgainAndRepeatsTheCall() throws Exception {
        loginAs("xiangmu");
        SPUtils.getInstance().put("userToken", "expired-token");
        startMain();

        assertTrue(idleUntil(() -> SPUtils.getInstance().getString("userPermissions").contains("risk:publish")));
        String token = SPUtils.getInstance().getString("userToken");
        assertFalse(token.equals("expired-token"));
        assertEquals("xiangmu", server.store().userByToken(token).getString("username"));
    }

    @Test
    public void failedReloginClearsTheUserAndShowsTheLoginScreen() throws Exception {
        loginAs("xiangmu");
        SPUtils.getInstance().put("userToken", "expired-token");
        // the password was changed meanwhile: the stored one no longer logs in
        server.store().find("users", "username", "xiangmu").put("password", "changed-elsewhere");
        startMain();

        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName())));
        assertEquals("", SPUtils.getInstance().getString("userJson"));
        assertEquals("", SPUtils.getInstance().getString("userToken"));
        // "获取数据失败，请重新登录" from the failed re-login, or "请重新登录" from a call answered 401 after it cleared the user
        assertTrue(latestToast(), latestToast().endsWith("请重新登录"));
    }
}
