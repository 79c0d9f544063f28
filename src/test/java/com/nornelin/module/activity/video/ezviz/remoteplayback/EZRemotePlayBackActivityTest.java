/*
 * Opens the Ezviz live view of the seeded camera and taps replay, opening the started playback
 * activity. Robolectric never creates a real surface, so the test finds the screen's SurfaceView
 * and calls each registered surfaceCreated callback by hand. It then picks a day in the date
 * dialog, waits for that day's label to show and for the loading text to disappear, taps capture,
 * and checks that the toast names a file that decodes as a bitmap.
 */
package com.nornelin.module.activity.video.ezviz.remoteplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;
import com.nornelin.module.activity.video.ezviz.realplay.EZRealPlayActivity;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Ezviz remote playback opened from the live view: a day chosen, its recordings played, a frame captured. */
@RunWith(RobolectricTestRunner.class)
public class EZRemotePlayBackActivityTest extends PlayerTestSupport {

    /**
     * Depth-first search of the view tree: returns the first SurfaceView met, or null when there
     * is none.
     */
    static SurfaceView surface(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = surface(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    @Test
    public void playsTheChosenDayAndCaptures() throws Exception {
        Activity live = openPlayer("生活区萤石云", EZRealPlayActivity.class);
        assertTrue(idleUntil(() -> later(50) && SingleCameraActivityTest.logs("视频查看").contains("张建国 查看了摄像头：生活区萤石云")));
        idleFor(300);
        Activity replay = tapAndOpen(live.findViewById(R.id.md_replay), EZRemotePlayBackActivity.class);
        // the window's surface comes up, as the system reports it
        SurfaceView sv = surface(replay.getWindow().getDecorView());
        // Only callbacks the screen added to Robolectric's fake holder are called, each with the
        // view's own holder.
        for (SurfaceHolder.Callback c : Shadows.shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(sv.getHolder());
        }

        tap(findText(replay.getWindow().getDecorView(), "选择日期"));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 4 is the fifth month, which the screen
        // shows as "05".
        picker.updateDate(2024, 4, 22);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(idleUntil(() -> later(20) && findText(replay.getWindow().getDecorView(), "2024-05-22") != null));
        // The loading text going away marks that day's recordings as loaded and playing, which
        // capture needs.
        assertTrue(idleUntil(() -> later(20) && findText(replay.getWindow().getDecorView(), "加载中...") == null));

        tap(findText(replay.getWindow().getDecorView(), "抓图"));
        String toast = latestToast();
        assertNotNull(toast);
        assertTrue(toast, toast.startsWith("已保存到 "));
        // The text after the toast's prefix is the saved path; decoding it proves a real image was
        // written.
        assertNotNull(BitmapFactory.decodeFile(toast.substring("已保存到 ".length())));
    }
}
