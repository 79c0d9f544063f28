package com.nornelin.module.activity.video.monitor.hik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Hikvision live view: local recording through the hcnetsdk native library (JNA), started and stopped by the record button. */
@RunWith(RobolectricTestRunner.class)
public class SingleCameraRecordTest extends PlayerTestSupport {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real font sizes, for the height of the saved message
    public void recordButtonSavesLiveViewToFile() throws Exception {
        SingleCameraActivity player = (SingleCameraActivity) openPlayer("Camera 01", SingleCameraActivity.class);
        View record = player.findViewById(R.id.button_startRecord);
        assertTrue(idleUntil(record::isEnabled));

        tap(record);
        File file = new File(player.recordPath);
        assertTrue(file.getName().endsWith(".mp4"));
        assertTrue(file.isFile());
        assertTrue(player.findViewById(R.id.realplay_record_tv).isShown());
        // the countdown from 00:30 may have ticked once while the tap's events ran
        assertTrue(((TextView) player.findViewById(R.id.realplay_record_tv)).getText().toString().matches("00:(30|29)"));

        tap(record);
        assertEquals("视频保存成功,保存路径" + file.getPath(), shown(player, "视频保存成功"));
        assertFalse(player.findViewById(R.id.realplay_record_tv).isShown());
        // the message, shown for some 3 s, takes neither the room nor the taps of the controls below the player
        later(500);
        tap(record);
        assertTrue(player.findViewById(R.id.realplay_record_tv).isShown());
    }
}
