package com.nornelin.module.activity.video.ezviz.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.widget.TextView;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.CameraTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ezviz live view: the SDK set up with the server's token, the view logged, a preset added on the open platform (this machine) and stored, the camera renamed. */
@RunWith(RobolectricTestRunner.class)
public class EZRealPlayActivityTest extends CameraTestSupport {

    @Test
    public void liveViewAfterSdkInitAddsPreset() throws Exception {
        Activity player = SingleCameraActivityTest.openPlayer("xiangmu", "生活区萤石云", EZRealPlayActivity.class);
        assertTrue(idleUntil(() -> later(50) && SingleCameraActivityTest.logs("视频查看").contains("张建国 查看了摄像头：生活区萤石云")));
        assertEquals(1, server.store().t("ezvizTokens").size());

        tap(player.findViewById(R.id.preset_btn));
        assertTrue(idleUntil(() -> later(50) && rows("presets", "ipcId", 3).size() == 2));
        assertEquals("2", rows("presets", "ipcId", 3).get(1).getString("inx"));
        assertEquals(2, rows("ezvizPresets", "deviceSerial", "D12345678").size());

        // rename
        tap(player.findViewById(R.id.ipcInfo_ll));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        SingleCameraActivityTest.findEdit(rename.getWindow().getDecorView()).setText("生活区全景");
        tap(rename.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(idleUntil(() -> later(100) && "生活区全景".equals(((TextView) player.findViewById(R.id.ipcName_text)).getText().toString())));
        assertEquals("生活区全景", rows("cameras", "ipcId", 3).get(0).getString("ipcName"));
    }
}
