package com.nornelin.module.activity.video.monitor.hik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Hikvision full screen opened from the live view: drag pans the camera (logged), a snapshot writes a picture. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenCameraActivityTest extends PlayerTestSupport {

    @Test
    public void fullScreenDragAndSnapshot() throws Exception {
        Activity live = openPlayer("Camera 01", SingleCameraActivity.class);
        assertTrue(idleUntil(() -> live.findViewById(R.id.capture).isEnabled()));
        Activity full = tapAndOpen(live.findViewById(R.id.md_fullscreen), FullScreenCameraActivity.class);
        assertTrue(idleUntil(() -> later(20) && full.findViewById(R.id.progressBar).getVisibility() == View.GONE));

        drag(full.findViewById(R.id.play), 100, 100, 100, 300);
        assertTrue(idleUntil(() -> SingleCameraActivityTest.logs("视频操作").contains("张建国 对摄像头：Camera 01 进行了下滑调整视角操作")));

        // the drag's end hid the tool bar with its buttons: a tap on the picture shows it again
        assertFalse(full.findViewById(R.id.capture).isShown());
        tap(full.findViewById(R.id.play));
        tap(full.findViewById(R.id.capture));
        String saved = shown(full, "抓拍照片成功保存到");
        assertNotNull(saved);
        File picture = new File(saved.substring("抓拍照片成功保存到".length()));
        assertTrue(picture.getName().endsWith(".jpg"));
        assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
    }
}
