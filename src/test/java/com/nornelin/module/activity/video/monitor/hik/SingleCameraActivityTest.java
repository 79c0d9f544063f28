/*
 * Drives the Hikvision live-view screen against the stub server, opened the way a user reaches it:
 * a login, the camera list of project 101, then a tap on the camera's row. openPlayer and logs are
 * static so that other tests in this package can reuse them, and logs reads back the operation-log
 * rows the screen writes to the server. The one test covers readiness, the view and zoom log
 * entries, which controls show, adding and listing a preset, renaming, and stepping to the next
 * camera.
 */
package com.nornelin.module.activity.video.monitor.hik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.CameraTestSupport;
import com.nornelin.module.activity.video.IpcListActivity;
import com.nornelin.module.activity.video.monitor.dahua.DHSingleCameraActivity;
import com.nornelin.module.activity.video.playback.HKCameraReplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import android.content.Intent;

/** Hikvision live view reached from the project's camera list: login through the NVR, play, controls, presets, rename. */
@RunWith(RobolectricTestRunner.class)
public class SingleCameraActivityTest extends CameraTestSupport {

    /**
     * The row is found by its visible name, so that name must be unique in the list. The activity
     * is then built from the intent the tap started for the player class, so that class must be
     * the one the list opens for this camera.
     */
    public static Activity openPlayer(String user, String cameraName, Class<? extends Activity> player) throws Exception {
        loginAs(user);
        Activity list = Robolectric.buildActivity(IpcListActivity.class, new Intent().putExtra("project_id", "101")).setup().get();
        // The list fills in after the server answers, so the test waits for the row text before it
        // searches for it.
        idleUntil(() -> findText(list.getWindow().getDecorView(), cameraName) != null);
        clickRow(findText(list.getWindow().getDecorView(), cameraName));
        return Robolectric.buildActivity(player, started(player)).setup().get();
    }

    /**
     * Returns the params text of every log row with this operation, such as "视频操作" for pan and
     * zoom. Holding the store's lock keeps the read from overlapping writes to the same rows.
     */
    public static List<String> logs(String operation) {
        synchronized (server.store()) {
            return rows("logs", "operation", operation).stream().map(l -> l.getString("params")).collect(Collectors.toList());
        }
    }

    @Test
    public void liveViewWithControlsPresetsAndRename() throws Exception {
        Activity player = openPlayer("xiangmu", "Camera 01", SingleCameraActivity.class);
        // The capture button turns enabled once the stream is playing.
        assertTrue(idleUntil(() -> player.findViewById(R.id.capture).isEnabled()));
        assertTrue(idleUntil(() -> logs("视频查看").contains("张建国 查看了摄像头：Camera 01")));
        assertEquals("5号线一标 - 1号竖井", ((TextView) player.findViewById(R.id.project_name)).getText().toString());
        // only the controls this screen binds show (the layout holds the Ezviz screen's too)
        String shown = visibleText(player.getWindow().getDecorView());
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences. For example, "a录像b" gives 2 pieces, so exactly one "录像" label
        // shows.
        assertEquals(1, shown.split("录像", -1).length - 1);
        assertFalse(shown.contains("加预置") || player.findViewById(R.id.prevCamera).isShown() || player.findViewById(R.id.nextCamera).isShown());

        tap(player.findViewById(R.id.zoomIn));
        assertTrue(idleUntil(() -> logs("视频操作").contains("张建国 对摄像头：Camera 01 进行了变倍+操作")));

        // a preset added after the stored one (once the screen has loaded it), then listed in the preset window
        idleFor(300);
        // The 300 ms wait lets the stored preset load first, so the new preset is numbered after
        // it.
        tap(player.findViewById(R.id.bt_flag_set));
        assertTrue(idleUntil(() -> rows("presets", "ipcId", 1).size() == 2));
        // The stored preset comes first and the new one second, with index "2".
        assertEquals("2", rows("presets", "ipcId", 1).get(1).getString("inx"));
        idleFor(300);
        tap(player.findViewById(R.id.md_preset));
        idleFor(200);
        // The preset window is the latest popup recorded by the application's shadow.
        PopupWindow presets = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView presetList = presets.getContentView().findViewById(R.id.preset_list_view);
        assertEquals(2, presetList.getAdapter().getCount());
        assertEquals("预置点2", ((TextView) presetList.getAdapter().getView(1, null, presetList).findViewById(R.id.item_tv)).getText().toString());

        // rename
        renameCamera(player, R.id.ipc_info1, R.id.ipc_name, 1, "1号竖井球机");

        // next camera in the list (the list handed on holds the area headers too: the first tap lands on one)
        tap(player.findViewById(R.id.next_camera));
        tap(player.findViewById(R.id.next_camera));
        // Camera 2 is a Dahua camera, so the hand-on starts DHSingleCameraActivity with its
        // IpcBean in the "ipc" extra, and this screen finishes.
        assertEquals(Long.valueOf(2), ((com.nornelin.baselib.bean.IpcBean) started(DHSingleCameraActivity.class).getSerializableExtra("ipc")).getIpcId());
        assertTrue(player.isFinishing());
    }
}
