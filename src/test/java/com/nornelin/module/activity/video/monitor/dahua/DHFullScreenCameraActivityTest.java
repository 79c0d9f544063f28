package com.nornelin.module.activity.video.monitor.dahua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import com.company.NetSDK.INetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Dahua full screen opened from the live view: a drag pans the camera (logged), a snapshot writes a picture. */
@RunWith(RobolectricTestRunner.class)
public class DHFullScreenCameraActivityTest extends PlayerTestSupport {

    @Test
    public void fullScreenDragAndSnapshot() throws Exception {
        Activity live = openPlayer("盾构区间枪机", DHSingleCameraActivity.class);
        assertTrue(idleUntil(() -> later(20) && live.findViewById(R.id.capture).isEnabled()));
        Activity full = tapAndOpen(live.findViewById(R.id.md_fullscreen), DHFullScreenCameraActivity.class);
        assertTrue(idleUntil(() -> later(20) && full.findViewById(R.id.progressBar).getVisibility() == View.GONE));

        drag(full.findViewById(R.id.play), 300, 100, 100, 100);
        assertTrue(idleUntil(() -> SingleCameraActivityTest.logs("视频操作").contains("张建国 对摄像头：盾构区间枪机 进行了左滑调整视角操作")));

        // the drag's end hid the tool bar with its buttons: a tap on the picture shows it again
        assertFalse(full.findViewById(R.id.capture).isShown());
        tap(full.findViewById(R.id.play));
        tap(full.findViewById(R.id.capture));
        String saved = shown(full, "抓拍成功,保存路径");
        assertNotNull(saved);
        File picture = new File(saved.substring("抓拍成功,保存路径".length()));
        assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
    }

    /** Closed while its login still waits on the device: once the login is through, it is logged out again. */
    @Test
    public void fullScreenClosedWhileConnectingLogsOut() throws Exception {
        Activity live = openPlayer("盾构区间枪机", DHSingleCameraActivity.class);
        assertTrue(idleUntil(() -> later(20) && live.findViewById(R.id.capture).isEnabled()));
        tap(live.findViewById(R.id.md_fullscreen));
        Intent intent = started(DHFullScreenCameraActivity.class);
        Map<?, ?> logins = (Map<?, ?>) sdkField("logins");
        int open = logins.size();
        long nextHandle = (Long) sdkField("nextHandle");
        synchronized (INetSDK.class) { // the SDK is busy: the screen's login waits until it is closed
            ActivityController<DHFullScreenCameraActivity> full = Robolectric.buildActivity(DHFullScreenCameraActivity.class, intent).setup();
            full.pause().stop().destroy();
        }
        // the login and the stream took a handle each
        assertTrue(idleUntil(() -> later(20) && (Long) sdkField("nextHandle") == nextHandle + 2));
        idleFor(100);
        assertEquals(open, logins.size());
    }

    /** The Dahua SDK's own bookkeeping (open logins, next handle). */
    private static Object sdkField(String name) {
        try {
            Field field = INetSDK.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
