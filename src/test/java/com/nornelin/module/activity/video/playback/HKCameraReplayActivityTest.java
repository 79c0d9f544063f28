/*
 * Tests the Hikvision playback screen opened through the live view's replay button. Its static
 * helpers (openReplay, pickDate, dragBar and text) are reused by DHCameraReplayActivityTest. The
 * cases cover a normal play by date and time, a camera whose name matches no recorder channel, a
 * recorder that holds the SDK lock while the screen starts, and screen recording. For recording,
 * grantedProjection supplies the capture grant that Robolectric lacks, and screenRecordDisplay
 * tells whether the recording display exists.
 */
package com.nornelin.module.activity.video.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.netsdk.HCNetSDK;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.PlayerTestSupport;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Hikvision playback opened from the live view: a date picked in the calendar, then a time on the day's bar. */
@RunWith(RobolectricTestRunner.class)
public class HKCameraReplayActivityTest extends PlayerTestSupport {

    /** Opens the playback screen of the camera from its live view, as the replay button does. */
    static Activity openReplay(String cameraName, Class<? extends Activity> live, Class<? extends Activity> replay) throws Exception {
        Activity player = openPlayer(cameraName, live);
        idleFor(300);
        Activity screen = tapAndOpen(player.findViewById(R.id.md_replay), replay);
        // The screen counts as ready once its loading spinner is hidden, which means the recorder
        // login has finished.
        idleUntil(() -> later(20) && screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return screen;
    }

    /** Picks the day in the calendar the date icon opens and confirms with OK. */
    static void pickDate(Activity screen, int year, int month, int day) {
        tap(screen.findViewById(R.id.playDateIcon));
        idleFor(100);
        // The calendar is a DialogFragment of the material date-time picker, found in the
        // activity's framework fragment manager by its tag. Selecting the day only sets the date;
        // the OK tap is what hands it to the screen. The month is zero-based.
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(year, month, day);
        tap(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        idleFor(100);
    }

    /** Drags the day's bar with a finger to the given fraction of its width; returns the minute it lands on. */
    static int dragBar(Activity screen, float fraction) {
        SeekBar bar = screen.findViewById(R.id.seekBar);
        // The touch point lies inside the padded track. For example, with a width of 1000, padding
        // of 20 on each side and a fraction of 0.5, x = 20 + 0.5 × 960 = 500.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        // Down, move and up at one point form a complete gesture, so the bar jumps there and the
        // screen receives the release as the chosen time.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        idleFor(100);
        // Progress is read after the idle, once the screen has handled the release.
        return bar.getProgress();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playbackByDateAndTime() throws Exception {
        Activity replay = openReplay("Camera 01", SingleCameraActivity.class, HKCameraReplayActivity.class);
        assertEquals("Camera 01", text(replay, R.id.mapName));

        pickDate(replay, 2024, 4, 20);
        assertEquals("2024-05-20", text(replay, R.id.playDate));
        // Right after a date is picked, playback starts at midnight and the pause button shows,
        // meaning the day is playing.
        assertEquals("00:00", text(replay, R.id.startTime));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.pause).getVisibility());

        int minute = dragBar(replay, 0.5f);
        assertTrue(String.valueOf(minute), minute > 600 && minute < 840);
        assertEquals(String.format("%02d:%02d", minute / 60, minute % 60), text(replay, R.id.startTime));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.pause).getVisibility());
        // While playing, the pause button shows and the play button is hidden; the failing case
        // below asserts the reverse.
        assertEquals(View.GONE, replay.findViewById(R.id.player).getVisibility());
    }

    @Test
    public void cameraWithoutItsChannelOnTheRecorderCannotPlayBack() throws Exception {
        // the recorder names its channel "Camera 01": a camera renamed elsewhere no longer finds it
        synchronized (server.store()) {
            // Renaming the stored camera under the store's lock makes its name differ from the
            // channel name the recorder reports.
            rows("cameras", "ipcId", 1).get(0).put("ipcName", "Camera 09");
        }
        Activity replay = openReplay("Camera 09", SingleCameraActivity.class, HKCameraReplayActivity.class);
        assertEquals("登录录像机失败，请查看录像机配置", shown(replay, "登录录像机失败"));

        pickDate(replay, 2024, 4, 20);
        // Only the start of the message, up to the bracketed code, is compared, so the text after
        // the code may vary.
        assertTrue(shown(replay, "回放失败，[").startsWith("回放失败，[47]"));
        // The play button staying visible shows that nothing plays.
        assertEquals(View.VISIBLE, replay.findViewById(R.id.player).getVisibility());
    }

    /** A recorder that answers slowly: the screen shows at once, loading, and plays once the login is through. */
    @Test
    public void slowRecorderDoesNotHoldTheScreen() throws Exception {
        Activity player = openPlayer("Camera 01", SingleCameraActivity.class);
        idleFor(300);
        tap(player.findViewById(R.id.md_replay));
        Intent intent = started(HKCameraReplayActivity.class);
        // busy tells the test that the helper thread holds the SDK singleton's monitor. answered
        // lets the test release it early; otherwise the thread keeps it for 8 s.
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (HCNetSDK.getInstance()) { // the SDK waits on the recorder for up to 8 s
                busy.countDown();
                try {
                    answered.await(8, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        // Launching only after busy opens guarantees the screen starts while the lock is held. The
        // 4 s bound therefore checks that start-up on the main thread does not wait for that lock.
        busy.await();
        long start = System.currentTimeMillis();
        Activity replay = launch(intent);
        long took = System.currentTimeMillis() - start;
        // The spinner shows while the login waits behind the lock.
        assertEquals(View.VISIBLE, replay.findViewById(R.id.progressBar).getVisibility());
        // Releasing the lock lets the login go on, after which the spinner hides and a picked date
        // plays.
        answered.countDown();
        assertTrue(took + " ms", took < 4000);

        assertTrue(idleUntil(() -> later(20) && replay.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        pickDate(replay, 2024, 4, 20);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.pause).getVisibility());
    }

    /** Screen recording of the playback: granted capture records the screen until the second tap. */
    @Test
    public void recordScreenOfPlayback() throws Exception {
        HKCameraReplayActivity replay = (HKCameraReplayActivity) openReplay("Camera 01", SingleCameraActivity.class, HKCameraReplayActivity.class);
        pickDate(replay, 2024, 4, 20);
        tap(replay.findViewById(R.id.button_startRecord));
        ShadowActivity.IntentForResult capture = shadowOf(replay).getNextStartedActivityForResult();
        // Request code 101 is the screen's capture-permission request, whose intent goes to the
        // system's capture dialog.
        assertEquals(101, capture.requestCode);

        // the system's capture dialog answers OK with its projection token
        shadowOf(replay).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, grantedProjection()));
        idleFor(100);
        assertTrue(replay.recordService.isRunning());
        String movies = replay.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
        // The recording file lies in the app's external Movies directory and is named with
        // fourteen digits followed by ".mp4".
        assertTrue(replay.recordService.getRecordFileName(), replay.recordService.getRecordFileName().matches(movies + "/\\d{14}\\.mp4"));
        assertTrue(screenRecordDisplay(replay));

        tap(replay.findViewById(R.id.button_startRecord));
        // The second tap stops the service, shows the saved path, and removes the ScreenRecord
        // display.
        assertEquals("录屏成功，保存到路径" + replay.recordService.getRecordFileName(), shown(replay, "录屏成功"));
        assertFalse(replay.recordService.isRunning());
        assertFalse(screenRecordDisplay(replay));
    }

    /** A projection token as the system's capture dialog hands it out (Robolectric has none). */
    static Binder grantedProjection() {
        // getMediaProjection turns the binder into an IMediaProjection through
        // queryLocalInterface, so returning a proxy here answers the projection calls without a
        // system service. asBinder returns this binder ("this" in the lambda is the anonymous
        // Binder), boolean calls return true, int calls echo their first argument or -1 when there
        // are no arguments, and all other calls return null.
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                        (proxy, method, args) -> method.getName().equals("asBinder") ? this
                                : method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getReturnType() == int.class ? (args != null ? args[0] : -1) : null);
            }
        };
    }

    /**
     * True while any display is named "ScreenRecord", which the test takes as the recording's
     * virtual display.
     */
    static boolean screenRecordDisplay(Activity screen) {
        return Arrays.stream(screen.getSystemService(DisplayManager.class).getDisplays())
                .map(Display::getName).anyMatch("ScreenRecord"::equals);
    }
}
