/*
 * Opens UserInfoDialog for a user id on a running host activity and checks what it shows once the
 * server answers. For a known user it shows the name, project and phone with the loading and empty
 * views hidden, and the test then dials and closes the card. For an unknown id the card shows its
 * empty view and the server's message as a toast.
 */
package com.nornelin.module.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.progress.LastProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user card the problem, comment, notice and risk screens open on a person's name
 * (new UserInfoDialog(context, userId).show()), here on a plain screen of the app as host.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDialogTest extends HomeTestSupport {

    /**
     * The host is started through launch and run to resumed with an empty progressText extra, and
     * only serves as the window the card is shown over.
     */
    private static Activity host() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), LastProgressActivity.class).putExtra("progressText", ""));
    }

    @Test
    public void showsThePersonAndDialsThem() {
        loginAs("xiangmu");
        UserInfoDialog card = new UserInfoDialog(host(), 14L);
        card.show();
        View v = card.getWindow().getDecorView();
        // The card fills in only after the server answers, so the test polls for the name for up
        // to 10 s instead of waiting a fixed time.
        assertTrue(idleUntil(() -> "赵安".equals(text(v, R.id.name))));
        assertEquals("5号线一标 - 安质部", text(v, R.id.project));
        assertEquals("电话：13800000014", text(v, R.id.phone));
        assertTrue(!v.findViewById(R.id.loading).isShown() && !v.findViewById(R.id.empty).isShown());
        tap(v.findViewById(R.id.call));
        // ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000014", dial.getDataString());
        tap(v.findViewById(R.id.close));
        assertTrue(!card.isShowing());
    }

    @Test
    public void unknownUserShowsTheServersMessage() {
        loginAs("xiangmu");
        UserInfoDialog card = new UserInfoDialog(host(), 999L);
        card.show();
        // The id 999 makes the server refuse the request, which leaves the empty view showing.
        assertTrue(idleUntil(() -> card.findViewById(R.id.empty).isShown()));
        assertEquals("用户不存在", latestToast());
    }
}
