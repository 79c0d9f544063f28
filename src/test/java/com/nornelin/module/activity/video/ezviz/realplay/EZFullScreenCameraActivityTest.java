/*
 * Opens the Ezviz live view of the seeded camera, waits until its view is logged, then taps full
 * screen and opens the started activity. Playback counts as begun once the progress bar is gone; a
 * capture must show a message whose text after the prefix is a file path that decodes as a bitmap.
 */
package com.nornelin.module.activity.video.ezviz.realplay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ezviz full screen opened from the live view: the camera plays, a captured frame is saved as a picture. */
@RunWith(RobolectricTestRunner.class)
public class EZFullScreenCameraActivityTest extends PlayerTestSupport {

    @Test
    public void fullScreenPlaysAndCaptures() throws Exception {
        Activity live = openPlayer("生活区萤石云", EZRealPlayActivity.class);
        // The view log entry shows the live player reached playback before full screen is tapped.
        assertTrue(idleUntil(() -> later(50) && SingleCameraActivityTest.logs("视频查看").contains("张建国 查看了摄像头：生活区萤石云")));
        Activity full = tapAndOpen(live.findViewById(R.id.md_fullscreen), EZFullScreenCameraActivity.class);
        assertTrue(idleUntil(() -> later(50) && full.findViewById(R.id.progressBar).getVisibility() == View.GONE));

        tap(full.findViewById(R.id.capture));
        String saved = shown(full, "已保存至相册：");
        assertNotNull(visibleText(full.getWindow().getDecorView()), saved);
        // Decoding the path proves an image file was really written, not only the message shown.
        assertNotNull(BitmapFactory.decodeFile(saved.substring("已保存至相册：".length())));
    }
}
