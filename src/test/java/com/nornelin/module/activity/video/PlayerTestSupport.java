package com.nornelin.module.activity.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;
import com.nornelin.module.activity.video.playback.dhsr.RecordService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Player tests (full screen, playback, snapshot): the phone has its external storage mounted, as
 * the players' snapshot and recording code expects, with free space; the next screen is opened from the intent the
 * player started.
 */
public abstract class PlayerTestSupport extends CameraTestSupport {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    /** The playback screens bind the screen recording service; Robolectric hands over one it created. */
    @Before
    public void provideRecordService() {
        RecordService service = Robolectric.setupService(RecordService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RecordService.class), service.onBind(null));
    }

    /** Opens the player of the named camera from the project's list, as the user does. */
    protected static Activity openPlayer(String cameraName, Class<? extends Activity> player) throws Exception {
        return SingleCameraActivityTest.openPlayer("xiangmu", cameraName, player);
    }

    /** Taps the button and starts the activity of the given class that the tap asked for. */
    protected static Activity tapAndOpen(View button, Class<? extends Activity> next) {
        tap(button);
        return launch(started(next));
    }

    /** The text of the first visible text view that starts with the prefix (a Snackbar's message), or null. */
    protected static String textStarting(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = textStarting(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A one-finger touch at (x, y) on the view. */
    protected static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A drag on the view from (x0, y0) to (x1, y1). */
    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Waits until a message with the prefix shows in the activity's window, and returns it. */
    protected static String shown(Activity activity, String prefix) {
        String[] found = new String[1];
        idleUntil(() -> later(20) && (found[0] = textStarting(activity.getWindow().getDecorView(), prefix)) != null);
        return found[0];
    }
}
