package com.nornelin.module.activity.video.monitor.hik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Hikvision live view: local recording through the hcnetsdk native library (JNA), started and stopped by the record button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SingleCameraRecordTest extends PlayerTestSupport {

    @Test
    public void recordButtonSavesLiveViewToFile() throws Exception {
        SingleCameraActivity player = (SingleCameraActivity) openPlayer("Camera 01", SingleCameraActivity.class);
        View record = player.findViewById(R.id.button_startRecord);
        assertTrue(idleUntil(record::isEnabled));

        record.performClick();
        File file = new File(player.recordPath);
        assertTrue(file.getName().endsWith(".mp4"));
        assertTrue(file.isFile());
        assertEquals(View.VISIBLE, player.findViewById(R.id.realplay_record_ly).getVisibility());
        assertEquals("00:30", ((TextView) player.findViewById(R.id.realplay_record_tv)).getText().toString());

        record.performClick();
        assertEquals("视频保存成功,保存路径" + file.getPath(), shown(player, "视频保存成功"));
        assertEquals(View.GONE, player.findViewById(R.id.realplay_record_ly).getVisibility());
    }
}
