package com.nornelin.safety;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.nornelin.safety.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the app launched as Android does, under Robolectric as its host. The stub
 * server and a local SMTP server are up, SafetyApplication is created, the launcher activity of
 * the manifest is started with its launch intent and the screens it hands on to follow; the
 * visible text of the screen that shows is printed and a PNG of it saved under target/screens/.
 * With -Dsafety.user=NAME -Dsafety.password=PASSWORD a seed user logs in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // the SMTP server on this machine that receives the feedback mail (settings mailHost/mailPort)
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        try {
            run();
        } finally {
            mail.stop();
        }
    }

    private void run() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity screen = follow(launch(intent));

        String user = System.getProperty("safety.user");
        if (user != null && !user.isEmpty() && screen instanceof LoginActivity) {
            show(screen, "login");
            Dialog policy = ShadowDialog.getLatestDialog();
            if (policy != null && policy.isShowing()) {
                tap(policy.findViewById(com.nornelin.baselib.R.id.button_confirm));
            }
            Activity login = screen;
            ((EditText) login.findViewById(R.id.user_name)).setText(user);
            ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("safety.password", ""));
            ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
            tap(login.findViewById(R.id.btn_login));
            screen = follow(screen);
            if (screen == login) {
                System.out.println("login refused: " + latestToast());
            }
        }
        show(screen, user == null || user.isEmpty() ? "start" : "main");
    }

    /** Follows the activities each screen starts by itself (the splash hands on to the next one). */
    private static Activity follow(Activity screen) {
        for (int i = 0; i < 3; i++) {
            Intent[] next = new Intent[1];
            idleUntil(() -> (next[0] = nextStarted()) != null);
            if (next[0] == null || next[0].getComponent() == null) {
                return screen;
            }
            screen = launch(next[0]);
        }
        return screen;
    }

    private static void show(Activity screen, String name) throws Exception {
        idleFor(1500);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.println(visibleText(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            System.out.println(visibleText(dialog.getWindow().getDecorView()));
        }
        System.out.println("screenshot: " + screenshot(screen, name).getAbsolutePath());
    }
}
