/*
 * Checks the Dahua playback screen using the helpers of HKCameraReplayActivityTest. The screen is
 * opened from the Dahua live view, a day is picked, a time is dragged on the day's bar, and a
 * snapshot is saved and decoded before a final pause. playerIcon tells playing from paused by the
 * drawable the player button shows.
 */
package com.nornelin.module.activity.video.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;
import com.nornelin.module.activity.video.monitor.dahua.DHSingleCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

/** Dahua playback opened from the live view: a date picked, a time on the day's bar, a snapshot of the played picture. */
@RunWith(RobolectricTestRunner.class)
public class DHCameraReplayActivityTest extends PlayerTestSupport {

    /**
     * Robolectric's drawable shadow keeps the resource id the drawable was created from. ic_pause
     * shows while the day plays and ic_play while it is paused.
     */
    static int playerIcon(Activity screen) {
        return Shadows.shadowOf(((ImageView) screen.findViewById(R.id.player)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playbackByDateAndTimeWithSnapshot() throws Exception {
        Activity replay = HKCameraReplayActivityTest.openReplay("盾构区间枪机", DHSingleCameraActivity.class, DHCameraReplayActivity.class);

        // The month is zero-based, so 4 means May.
        HKCameraReplayActivityTest.pickDate(replay, 2024, 4, 21);
        assertEquals("2024-05-21", HKCameraReplayActivityTest.text(replay, R.id.playDate));
        assertEquals(R.drawable.ic_pause, playerIcon(replay));

        int minute = HKCameraReplayActivityTest.dragBar(replay, 0.25f);
        // The bar counts minutes of the day, so a quarter of it lands near 360. The range allows
        // for padding and rounding, and a landing on 361 would read "06:01".
        assertTrue(String.valueOf(minute), minute > 240 && minute < 480);
        assertEquals(String.format("%02d:%02d", minute / 60, minute % 60), HKCameraReplayActivityTest.text(replay, R.id.startTime));
        assertEquals(R.drawable.ic_pause, playerIcon(replay));

        tap(replay.findViewById(R.id.capture));
        String saved = shown(replay, "抓拍成功,保存路径");
        assertNotNull(saved);
        assertNotNull(BitmapFactory.decodeFile(new File(saved.substring("抓拍成功,保存路径".length())).getPath()));

        // a press on the player button while the day plays pauses it
        tap(replay.findViewById(R.id.player));
        assertEquals(R.drawable.ic_play, playerIcon(replay));
    }
}
