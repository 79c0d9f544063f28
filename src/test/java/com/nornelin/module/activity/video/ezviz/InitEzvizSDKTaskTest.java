package com.nornelin.module.activity.video.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.activity.video.CameraTestSupport;
import com.nornelin.module.activity.video.IpcListActivity;
import com.nornelin.module.activity.video.ezviz.realplay.EZRealPlayActivity;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Ezviz SDK set up once per account: a second open of the player reuses the cached params until they expire. */
@RunWith(RobolectricTestRunner.class)
public class InitEzvizSDKTaskTest extends CameraTestSupport {

    private Activity list;

    /** Taps the Ezviz camera in the project's list, plays it until the view is logged, and leaves the player. */
    private void watchOnce(int times) {
        clickRow(findText(list.getWindow().getDecorView(), "生活区萤石云"));
        Activity player = Robolectric.buildActivity(EZRealPlayActivity.class, started(EZRealPlayActivity.class)).setup().get();
        assertTrue(idleUntil(() -> later(50) && SingleCameraActivityTest.logs("视频查看").size() == times));
        player.finish();
        idleFor(100);
    }

    private void openList() throws Exception {
        loginAs("xiangmu");
        list = Robolectric.buildActivity(IpcListActivity.class, new Intent().putExtra("project_id", "101")).setup().get();
        assertTrue(idleUntil(() -> findText(list.getWindow().getDecorView(), "生活区萤石云") != null));
    }

    @Test
    public void secondOpenReusesCachedParams() throws Exception {
        openList();
        watchOnce(1);
        watchOnce(2);
        assertEquals(1, server.store().t("ezvizTokens").size());
        assertEquals("acc-101", server.store().t("ezvizTokens").get(0).getString("account"));
    }

    @Test
    public void expiredParamsAreFetchedAgain() throws Exception {
        openList();
        watchOnce(1);
        // a week later: the cached params of the account have expired
        String key = ValueKeys.SDK_INIT_PARAMS + "-acc-101";
        JSONObject cached = JSONObject.parseObject(SpTool.obtainValue(key));
        SpTool.storeValue(key, cached.fluentPut("expireTime", System.currentTimeMillis() - 1).toJSONString());
        watchOnce(2);
        assertEquals(2, server.store().t("ezvizTokens").size());
    }
}
