/*
 * Covers the screen for adding a progress entry to risk 1, opened the way a user reaches it from
 * the risk detail. A project login opens it from the floating menu. A safety-officer login opens
 * it from a single button. A successful submit is checked end to end in the stub server's store:
 * the new log row, its uploaded photos, and the risk's updated totals. The refusal test walks the
 * validation rules in order: no date, then no amount, then an amount above what is left. It then
 * checks the date lock once today's entry exists.
 */
package com.nornelin.module.activity.risk.logAdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.risk.detail.RiskDetailLogActivity;
import com.nornelin.stubserver.Store;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a progress entry to a risk (RiskLogAddActivity), from the risk's "新增动态" button. */
@RunWith(RobolectricTestRunner.class)
public class RiskLogAddActivityTest extends NoticeTestSupport {

    /** Opens risk 1 and taps "新增动态"; returns the entry screen once the risk has loaded. */
    private static RiskLogAddActivity openFromRisk() {
        // Risk 1 is loaded from the stub server; the menu only becomes visible after that load,
        // which is why the test waits for it before tapping.
        RiskDetailLogActivity risk = Robolectric.buildActivity(RiskDetailLogActivity.class, new Intent().putExtra("riskId", 1L)).setup().get();
        assertTrue(idleUntil(() -> risk.findViewById(R.id.multiple_float_menu).getVisibility() == View.VISIBLE));
        tapInMenu(risk.findViewById(R.id.multiple_float_menu), risk.findViewById(R.id.multiple_float_button_bottom));
        // The started intent is launched by hand, since Robolectric does not start the next
        // activity itself; the entry form is shown only once the risk data has arrived.
        RiskLogAddActivity screen = (RiskLogAddActivity) launch(nextStarted());
        assertTrue(idleUntil(() -> screen.findViewById(R.id.log_layout).getVisibility() == View.VISIBLE));
        return screen;
    }

    /**
     * Calls the date callback directly with today's date instead of driving the picker dialog; the
     * month is passed as Calendar's zero-based value.
     */
    private static void pickToday(RiskLogAddActivity screen) {
        Calendar today = Calendar.getInstance();
        screen.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void addsProgressEntryWithDateAmountRemarkAndPhotos() throws Exception {
        loginAs("xiangmu");
        RiskLogAddActivity screen = openFromRisk();
        // Risk 1 has 60 units left before this entry, so entering 15 later leaves 45.
        assertTrue(((TextView) screen.findViewById(R.id.log_this)).getText().toString().contains("剩余可录入：60 环"));
        pickToday(screen);
        ((EditText) screen.findViewById(R.id.log_current)).setText("15");
        ((EditText) screen.findViewById(R.id.log_remark)).setText("掘进15环，沉降在控制值内");
        RecyclerView photos = screen.findViewById(R.id.log_image);
        // The first photo cell is the add button; picking two photos raises the count to three,
        // which is two photos plus the add cell.
        tap(rows(photos).get(0).findViewById(R.id.image));
        pickPhotos(screen, 2);
        assertTrue(idleUntil(() -> photos.getAdapter().getItemCount() == 3));

        tap(screen.findViewById(R.id.btnSubmit));
        assertTrue(idleUntil(() -> toastShown("更新动态成功")));
        assertTrue(screen.isFinishing());
        // The fixture holds four logs, as the refusal test asserts, so the new row gets logId 5.
        JSONObject entry = server.store().find("riskLogs", "logId", 5);
        assertEquals("15", entry.getString("current"));
        assertEquals("掘进15环，沉降在控制值内", entry.getString("remark"));
        // Only the first ten characters, the date part, are compared, so any time part stored with
        // the date is ignored.
        assertEquals(Store.today(), entry.getString("logDate").substring(0, 10));
        String[] images = entry.getString("image").split(",");
        assertEquals(2, images.length);
        for (String image : images) {
            // Each image URL is cut back to the part after "/files/" and must exist as an uploaded
            // file in the store; the URL is used as the assertion message.
            assertTrue(image, server.store().files.containsKey(image.replaceAll("^.*/files/", "")));
        }
        JSONObject risk = server.store().find("risks", "riskId", 1);
        // The total rises by 15 and the remainder falls by 15, so the total was 40 before: 40 + 15
        // = 55, and 100 − 55 = 45.
        assertEquals("55", risk.getString("currentTotal"));
        assertEquals("45", risk.getString("leftTotal"));
    }

    @Test
    public void refusesMissingDateOrAmountTooMuchAndASecondEntryToday() throws Exception {
        loginAs("anquan");
        // The safety-officer login reaches the form through the single button, so a different
        // opener is needed.
        RiskLogAddActivity screen = openFromRiskAsOfficer();
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals("请选择更新日期", latestToast());
        pickToday(screen);
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals("请填写本期工程量", latestToast());
        // The amount takes whole numbers only: the dot of a 2.5 typed on the keyboard does not get in.
        EditText amount = screen.findViewById(R.id.log_current);
        tap(amount);
        // Text is committed through an input connection, so the field's input filter applies,
        // unlike setText; "2.5" arrives as "25".
        amount.onCreateInputConnection(new EditorInfo()).commitText("2.5", 1);
        assertEquals("25", amount.getText().toString());
        amount.setText("61");
        tap(screen.findViewById(R.id.btnSubmit));
        // 61 is one more than the 60 left; the row count staying at 4 shows nothing was written.
        assertEquals("本期工程量不能大于本期可录入工程量", latestToast());
        assertEquals(4, server.store().t("riskLogs").size());

        // Once today's entry exists the date can no longer be chosen.
        server.store().find("risks", "riskId", 1).put("lastLogDate", Store.today());
        RiskLogAddActivity again = openFromRiskAsOfficer();
        tap(again.findViewById(R.id.log_date));
        assertEquals("已更新过本日（" + Store.today() + "）动态，不可重复添加", latestToast());
    }

    /** The safety officer has a single "add" button instead of the menu. */
    private static RiskLogAddActivity openFromRiskAsOfficer() {
        RiskDetailLogActivity risk = Robolectric.buildActivity(RiskDetailLogActivity.class, new Intent().putExtra("riskId", 1L)).setup().get();
        assertTrue(idleUntil(() -> risk.findViewById(R.id.single_float_button).getVisibility() == View.VISIBLE));
        tap(risk.findViewById(R.id.single_float_button));
        RiskLogAddActivity screen = (RiskLogAddActivity) launch(nextStarted());
        assertTrue(idleUntil(() -> screen.findViewById(R.id.log_layout).getVisibility() == View.VISIBLE));
        return screen;
    }
}
