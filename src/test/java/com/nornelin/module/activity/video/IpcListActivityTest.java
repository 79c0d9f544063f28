/*
 * Checks the project camera list against the stub server's seed data: each test signs in a seed
 * user and opens IpcListActivity for a project id. Taps on camera rows are judged by the intent
 * the list starts, which names a different player for each of the three seeded cameras, carries a
 * control or view-only type depending on the user, and is withheld with a toast when a camera
 * lacks its NVR id; opened cameras are remembered and read back through CurrentIpcUtil.
 */
package com.nornelin.module.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.module.activity.video.ezviz.realplay.EZRealPlayActivity;
import com.nornelin.module.activity.video.monitor.dahua.DHSingleCameraActivity;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivity;
import com.nornelin.module.activity.video.util.CurrentIpcUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** A project's cameras grouped by area; a tap opens the player of the camera's brand and remembers it. */
@RunWith(RobolectricTestRunner.class)
public class IpcListActivityTest extends CameraTestSupport {

    /**
     * setup() runs the activity to resumed, then idleUntil runs the main looper until "生活区" is on
     * screen, so the server's cameras are drawn before any assertion; the wait's result is not
     * checked here.
     */
    static Activity openList(String user, String projectId) throws Exception {
        loginAs(user);
        Activity list = Robolectric.buildActivity(IpcListActivity.class,
                new Intent().putExtra("project_id", projectId)).setup().get();
        idleUntil(() -> visibleText(list.getWindow().getDecorView()).contains("生活区"));
        return list;
    }

    @Test
    public void camerasByAreaOpenTheirPlayersAndAreRemembered() throws Exception {
        Activity list = openList("xiangmu", "101");
        // visibleText ends each text with a newline, so the list must start with the project name
        // and end with three areas, each followed by its single camera.
        assertTrue(visibleText(list.getWindow().getDecorView()), visibleText(list.getWindow().getDecorView()).startsWith("5号线一标\n") && visibleText(list.getWindow().getDecorView())
                .endsWith("\n1号竖井\nCamera 01\n盾构区间\n盾构区间枪机\n生活区\n生活区萤石云\n"));

        // The seed user "xiangmu" gets type "ctrl", and the "list" extra is a JSON array of 6
        // entries.
        clickRow(findText(list.getWindow().getDecorView(), "盾构区间枪机"));
        Intent dahua = started(DHSingleCameraActivity.class);
        assertEquals("ctrl", dahua.getStringExtra("type"));
        assertEquals(Long.valueOf(2), ((IpcBean) dahua.getSerializableExtra("ipc")).getIpcId());
        assertEquals(6, JSONArray.parseArray(dahua.getStringExtra("list")).size());

        clickRow(findText(list.getWindow().getDecorView(), "生活区萤石云"));
        // The Ezviz camera's serial travels under the Ezviz SDK's device id extra.
        assertEquals("D12345678", started(EZRealPlayActivity.class).getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        clickRow(findText(list.getWindow().getDecorView(), "Camera 01"));
        assertEquals("5号线一标", ((IpcBean) started(SingleCameraActivity.class).getSerializableExtra("ipc")).getProjectName());
        // A second open of camera 2, after 3 and 1, to test the remembered order.
        clickRow(findText(list.getWindow().getDecorView(), "盾构区间枪机"));

        // Opens ran 2, 3, 1, 2; the remembered list is newest first and holds each camera once, so
        // reopening 2 moves it ahead of 1 and 3 instead of adding a second entry.
        List<Long> recent = CurrentIpcUtil.getCurrentIpc(list).stream().map(IpcBean::getIpcId).collect(Collectors.toList());
        assertEquals("[2, 1, 3]", recent.toString());
    }

    @Test
    public void withoutControlPermissionThePlayerOnlyViews() throws Exception {
        // The same camera as above, but this seed user's player gets type "view" instead of
        // "ctrl".
        Activity list = openList("anquan", "101");
        clickRow(findText(list.getWindow().getDecorView(), "Camera 01"));
        assertEquals("view", started(SingleCameraActivity.class).getStringExtra("type"));
    }

    @Test
    public void cameraWithoutLoginOrSerialCannotPlay() throws Exception {
        // The NVR id of camera 2 is removed under the store's lock, before the list loads it.
        synchronized (server.store()) {
            JSONObject c = rows("cameras", "ipcId", 2).get(0);
            c.remove("nvrId");
        }
        Activity list = openList("xiangmu", "101");
        clickRow(findText(list.getWindow().getDecorView(), "盾构区间枪机"));
        // started returns null because no Dahua player was started; only the toast shows.
        assertEquals(null, started(DHSingleCameraActivity.class));
        assertEquals("视频暂不支持播放，请使用其他方式观看", latestToast());
    }

    @Test
    public void noProjectIdClosesTheScreen() throws Exception {
        loginAs("xiangmu");
        // Without the project_id extra the screen finishes during setup and toasts an error.
        Activity list = Robolectric.buildActivity(IpcListActivity.class, new Intent()).setup().get();
        assertTrue(list.isFinishing());
        assertEquals("查询出错，请退出智管云重试！", latestToast());
    }
}
