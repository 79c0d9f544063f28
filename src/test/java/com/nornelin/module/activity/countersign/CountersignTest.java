/*
 * Walks the countersign feature end to end as one user: the list screen, the detail of the first
 * record, the signer-status dialog, then the drawing pad whose submission stores an image on the
 * stub server. Each screen is opened by launching the intent the previous screen started, and
 * stroke draws on the pad with synthetic touch events. The test finally reads the server's
 * countersigns record and checks that the still-open detail screen has reloaded.
 */
package com.nornelin.module.activity.countersign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.countersign.view.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Countersign: the list, the record with its signers' status, and a hand signature submitted to the server. */
@RunWith(RobolectricTestRunner.class)
public class CountersignTest extends ProblemTestSupport {

    /**
     * Replays one gesture: a down at the first pair, a move for each later pair and an up at the
     * last pair, timed 10 ms per array index. For 100,100,200,160,300,120 the moves come at t+20
     * and t+40, and the up at t+60 at (300,120). It needs an even number of values, at least two;
     * an odd count reads past the end of the array.
     */
    private static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void listDetailAndSignByHand() throws Exception {
        loginAs("anquan");
        CountersignListActivity list = Robolectric.buildActivity(CountersignListActivity.class).setup().get();
        idleFor(1500);
        assertEquals("会签", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.countersign_list);
        String text = rowsText(rows);
        assertTrue(text, text.contains("第12周隐患整改会签"));
        // Tapping the first row's wrap layout starts the detail screen, and the test launches the
        // detail from that started intent.
        tap(rows.getChildAt(0).findViewById(R.id.wrap_layout));
        Intent detailIntent = started(CountersignDetailActivity.class);
        CountersignDetailActivity detail = (CountersignDetailActivity) launch(detailIntent);
        idleFor(1500);
        layout(detail.getWindow().getDecorView());
        text = visibleText(detail.getWindow().getDecorView());
        // At the start, one of the two signers has signed, and the sign button checked further
        // down is visible.
        assertTrue(text, text.startsWith("会签详情\n") && text.contains("会签状态：1人已签 / 1人未签") && text.contains("带班领导：张建国,赵安"));
        assertTrue(text, text.contains("1号竖井东侧临边未设置防护栏杆") && text.contains("脚手架作业人员未系安全带"));
        tap(detail.findViewById(R.id.to_sign_people_list));
        idleFor(300);
        // The signer list opens as a dialog with the signed and unsigned counts; closing it
        // returns to the detail.
        Dialog people = ShadowDialog.getLatestDialog();
        String status = visibleText(people.getWindow().getDecorView());
        assertTrue(status, status.contains("已签(1)") && status.contains("未签(1)") && status.contains("张建国"));
        tap(people.findViewById(R.id.icon_close));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.to_sign).getVisibility());
        tap(detail.findViewById(R.id.to_sign));
        PaintActivity paint = (PaintActivity) launch(started(PaintActivity.class));
        layout(paint.getWindow().getDecorView());
        // Submitting an empty pad is refused with a toast.
        tap(paint.findViewById(R.id.btnSubmit));
        assertToast("请先签名");
        PaintView pad = paint.findViewById(R.id.paint_view);
        // Two separate strokes leave a drawing on the pad, so the second submit goes through.
        stroke(pad, 100, 100, 200, 160, 300, 120, 420, 200);
        stroke(pad, 150, 300, 350, 280);
        tap(paint.findViewById(R.id.btnSubmit));
        idleUntil(paint::isFinishing);
        assertToast("签名成功");
        // Record 1 now holds two signatures, with the new one second and user id 14. Its image URL
        // must be served by the stub server with status 200.
        JSONArray signatures = server.store().find("countersigns", "id", 1).getJSONArray("signatures");
        assertEquals(2, signatures.size());
        JSONObject mine = signatures.getJSONObject(1);
        assertEquals(14, mine.getIntValue("userId"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(mine.getString("image")).openConnection();
        assertEquals(200, c.getResponseCode());
        // the record reloads: everyone signed, no sign button
        idleFor(1500);
        layout(detail.getWindow().getDecorView());
        text = visibleText(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("会签状态：2人已签 / 0人未签"));
        // With nobody left to sign, the sign button is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.to_sign).getVisibility());
    }
}
