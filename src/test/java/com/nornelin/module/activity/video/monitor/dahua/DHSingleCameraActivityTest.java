package com.nornelin.module.activity.video.monitor.dahua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.CameraTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.MediaPlayer.PlayM4.Player;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Dahua live view through the project's NVR: play logged, a preset saved, the camera renamed. */
@RunWith(RobolectricTestRunner.class)
public class DHSingleCameraActivityTest extends CameraTestSupport {

    @Test
    public void liveViewSavesPresetAndRenames() throws Exception {
        Activity player = SingleCameraActivityTest.openPlayer("xiangmu", "盾构区间枪机", DHSingleCameraActivity.class);
        assertTrue(idleUntil(() -> later(50) && SingleCameraActivityTest.logs("视频查看").contains("张建国 查看了摄像头：盾构区间枪机")));

        idleFor(300);
        // only the controls this screen binds show: one 录像 (the layout holds the Ezviz screen's too)
        assertEquals(1, visibleText(player.getWindow().getDecorView()).split("录像", -1).length - 1);
        tap(player.findViewById(R.id.bt_flag_set));
        assertTrue(idleUntil(() -> later(50) && rows("presets", "ipcId", 2).size() == 1));
        assertEquals("1", rows("presets", "ipcId", 2).get(0).getString("inx"));

        renameCamera(player, R.id.ipc_info1, R.id.ipc_name, 2, "盾构左线枪机");
    }

    /** Opened and closed more often than the player has ports (32): each close gives its port back. */
    @Test
    public void liveViewOpenedAndClosedOftenKeepsPlayerPorts() throws Exception {
        Intent intent = SingleCameraActivityTest.openPlayer("xiangmu", "盾构区间枪机", DHSingleCameraActivity.class).getIntent();
        for (int i = 0; i < 33; i++) {
            ActivityController<DHSingleCameraActivity> screen = Robolectric.buildActivity(DHSingleCameraActivity.class, intent).setup();
            assertTrue(idleUntil(() -> screen.get().findViewById(R.id.capture).isEnabled()));
            screen.pause().stop().destroy();
        }
        int port = Player.getInstance().getPort();
        assertTrue(port != -1);
        Player.getInstance().freePort(port);
    }
}
