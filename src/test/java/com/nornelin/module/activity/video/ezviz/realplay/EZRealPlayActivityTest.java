package com.nornelin.module.activity.video.ezviz.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.CameraTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ezviz live view: the SDK set up with the server's token, the view logged, a preset added on the open platform (this machine) and stored, the camera renamed. */
@RunWith(RobolectricTestRunner.class)
public class EZRealPlayActivityTest extends CameraTestSupport {

    @Test
    public void liveViewAfterSdkInitAddsPreset() throws Exception {
        Activity player = SingleCameraActivityTest.openPlayer("xiangmu", "生活区萤石云", EZRealPlayActivity.class);
        assertTrue(idleUntil(() -> later(50) && SingleCameraActivityTest.logs("视频查看").contains("张建国 查看了摄像头：生活区萤石云")));
        assertEquals(1, server.store().t("ezvizTokens").size());
        // only the controls this screen binds show: one 录像, no Hik preset or camera arrows
        assertEquals(1, visibleText(player.getWindow().getDecorView()).split("录像", -1).length - 1);
        assertFalse(player.findViewById(R.id.bt_flag_set).isShown() || player.findViewById(R.id.prev_camera).isShown()
                || player.findViewById(R.id.next_camera).isShown() || player.findViewById(R.id.ipc_info1).isShown());

        tap(player.findViewById(R.id.preset_btn));
        assertTrue(idleUntil(() -> later(50) && rows("presets", "ipcId", 3).size() == 2));
        assertEquals("2", rows("presets", "ipcId", 3).get(1).getString("inx"));
        assertEquals(2, rows("ezvizPresets", "deviceSerial", "D12345678").size());

        // rename
        renameCamera(player, R.id.ipcInfo_ll, R.id.ipcName_text, 3, "生活区全景");
    }
}
