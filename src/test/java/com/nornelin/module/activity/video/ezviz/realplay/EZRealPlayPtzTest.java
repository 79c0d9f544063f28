/*
 * Holds the Ezviz camera's focusNear button on the live view and checks the PTZ commands the stub
 * open platform recorded for the device. The press must record one start and one stop, the release
 * a second stop; afterwards the camera row has no ptzDirection and only one token was fetched.
 */
package com.nornelin.module.activity.video.ezviz.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ezviz PTZ: holding the focus button starts and stops the move on the open platform (this machine). */
@RunWith(RobolectricTestRunner.class)
public class EZRealPlayPtzTest extends PlayerTestSupport {

    /**
     * Counts the recorded commands for the device with the given op and direction "10", read under
     * the store's lock.
     */
    static long commands(String op) {
        synchronized (server.store()) {
            return rows("ezvizPtzCommands", "deviceSerial", "D12345678").stream()
                    .filter(c -> op.equals(c.getString("command")) && "10".equals(c.getString("direction"))).count();
        }
    }

    @Test
    public void focusNearStartsAndStopsOnThePlatform() throws Exception {
        Activity live = openPlayer("生活区萤石云", EZRealPlayActivity.class);
        assertTrue(idleUntil(() -> later(50) && SingleCameraActivityTest.logs("视频查看").contains("张建国 查看了摄像头：生活区萤石云")));
        idleFor(300);

        touch(live.findViewById(R.id.focusNear), MotionEvent.ACTION_DOWN, 5, 5);
        // The press alone records a start followed by a stop.
        assertTrue(idleUntil(() -> commands("ptz/start") == 1 && commands("ptz/stop") == 1));
        touch(live.findViewById(R.id.focusNear), MotionEvent.ACTION_UP, 5, 5);
        // The release adds one more stop, taking the count from 1 to 2.
        assertTrue(idleUntil(() -> commands("ptz/stop") == 2));
        assertNull(rows("cameras", "deviceSn", "D12345678").get(0).get("ptzDirection"));
        // One token row shows the whole session ran on the token fetched when the player opened.
        assertEquals(1, server.store().t("ezvizTokens").size());
    }
}
