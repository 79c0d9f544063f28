package com.nornelin.module.activity.video.monitor.dahua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.CameraTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
