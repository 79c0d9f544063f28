/*
 * Drives the notice-publishing screen from start to finish under Robolectric. The first test fills
 * in the text, picks receivers in the department tree screen, adds photos through the picker and
 * signs on the paint pad. It then publishes and checks the stub server's stored record and files,
 * and that only the receiving project's users see the notice. Each helper taps a field, takes the
 * intent the screen recorded for a result and runs that child screen. It then hands the child's
 * result code and intent back to the screen itself. The second test checks that each validation
 * message appears in turn and that nothing gets stored.
 */
package com.nornelin.module.activity.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperTextView;
import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.activity.bulletin.list.BulletinListActivity;
import com.nornelin.module.activity.countersign.view.PaintView;
import com.nornelin.module.activity.tree.TreeListView;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Publishing a notice (BulletinNewActivity), as the My tab's "发布公告" opens it. */
@RunWith(RobolectricTestRunner.class)
public class BulletinNewActivityTest extends NoticeTestSupport {

    /**
     * It stays under the 150-character limit that the second test probes. It is also distinct
     * enough that finding it in a list's visible text shows this very notice.
     */
    private static final String TEXT = "城际站前：明日起开展高处作业专项检查，请项目部提前准备检查资料。";

    /** Opens the receiver tree from the screen, ticks the rows named, and hands the choice back. */
    private static void chooseReceivers(BulletinNewActivity screen, String... names) {
        // Tapping the receiver row starts the selection screen for a result. The next line reads
        // that start from the shadow's queue, so no other start may come in between.
        tap(screen.findViewById(R.id.bulletin_receiver));
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BulletinDeptSelectActivity.class.getName(), intent.getComponent().getClassName());
        Activity select = launch(intent);
        // The tree view appears only once the selection screen has loaded, so the test waits for
        // it. The assert fails if it never shows.
        assertTrue(idleUntil(() -> findFirst(select.getWindow().getDecorView(), TreeListView.class) != null));
        ListView tree = findFirst(select.getWindow().getDecorView(), TreeListView.class);
        for (String name : names) {
            // This walks the whole tree once for each name and ticks every row that ends with the
            // name. A name that two rows share ticks both.
            for (int i = 0; i < tree.getAdapter().getCount(); i++) {
                // A list view only makes child views for rows in sight, so each position is
                // brought into view first. The child index is then the position minus the first
                // visible one, e.g. position 5 with 3 first visible is child 2.
                tree.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the frames that lay the rows out
                View row = tree.getChildAt(i - tree.getFirstVisiblePosition());
                if (visibleText(row).trim().endsWith(name)) {
                    tap(findFirst(row, CheckBox.class));
                }
            }
        }
        // Submitting sets the selection screen's result, which the next line passes back to the
        // publishing screen.
        tap(select.findViewById(R.id.btnSubmit));
        shadowOf(screen).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Signs in BulletinPaintActivity with a stroke across the pad and hands the uploaded picture back. */
    private static void sign(BulletinNewActivity screen) {
        tap(screen.findViewById(R.id.signature));
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity paint = launch(intent);
        PaintView pad = paint.findViewById(R.id.paint_view);
        // One stroke: down at (20,20), then ten moves of 25 px right and 6 px down, each 1 ms
        // apart. Move ten lands at (20+250, 20+60) = (270,80), where the up event ends it.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 20 + 25 * i, 20 + 6 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 270, 80, 0));
        tap(paint.findViewById(R.id.btnSubmit));
        // The paint screen sets its result only when it finishes. Reading the result before then
        // would return an unset code and no intent.
        assertTrue(idleUntil(paint::isFinishing));
        shadowOf(screen).receiveResult(intent, shadowOf(paint).getResultCode(), shadowOf(paint).getResultIntent());
    }

    private static void addPhotos(BulletinNewActivity screen, int count) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.bulletin_image_list);
        // rows() lets the grid lay out first. The last child is the tile that adds pictures.
        View addTile = rows(grid).get(grid.getChildCount() - 1);
        tap(addTile.findViewById(R.id.image));
        pickPhotos(screen, count);
        // The add tile stays as the last item, so 2 picked photos give 3 items.
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == count + 1));
    }

    /** The file the stub server stored for an uploaded picture's path (relative paths resolve through imageUrl). */
    private static byte[] storedFile(String url) {
        // The store key is the part after "/files/" with leading slashes removed. For example,
        // ".../files/a/b.png" gives "a/b.png", and a bare "/b.png" gives "b.png".
        return server.store().files.get(url.replaceAll("^.*/files/", "").replaceAll("^/+", ""));
    }

    @Test
    public void publishesNoticeWithReceiversPhotosSignatureAndItReachesTheReceivers() throws Exception {
        loginAs("gongsi");
        BulletinNewActivity screen = Robolectric.buildActivity(BulletinNewActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.bulletin_content)).setText(TEXT);
        chooseReceivers(screen, "城际铁路站前工程");
        assertEquals("@城际铁路站前工程", ((SuperTextView) screen.findViewById(R.id.bulletin_receiver)).getLeftString());
        addPhotos(screen, 2);
        sign(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.signature_layout).getVisibility());

        tap(screen.findViewById(R.id.bulletin_publish));
        assertTrue(idleUntil(() -> dialogText().contains("公告发布成功！")));
        // The seed holds two notices (the second test expects the table to stay at 2), so the
        // published one gets id 3.
        JSONObject saved = server.store().find("bulletins", "id", 3);
        assertEquals(TEXT, saved.getString("content"));
        // The chosen tree node is stored as a one-item array holding its id as a string, alongside
        // a matching one-item type array.
        assertEquals("[\"102\"]", saved.getJSONArray("receiver").toJSONString());
        assertEquals("[\"PR\"]", saved.getJSONArray("receiverType").toJSONString());
        // The paths are joined by "|". That character must be escaped because split takes a
        // regular expression, and a bare "|" would split between every character.
        String[] photos = saved.getString("attachmenturl").split("\\|");
        assertEquals(2, photos.length);
        for (String url : photos) {
            assertNotNull(url, storedFile(url));
        }
        assertNotNull(saved.getString("signaturepicurl"), storedFile(saved.getString("signaturepicurl")));

        // It shows in the lists of project 102's users, not in project 101's.
        loginAs("xiangmu2");
        BulletinListActivity list = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(idleUntil(() -> visibleText(rows).contains(TEXT)));
        loginAs("xiangmu");
        BulletinListActivity other = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
        RecyclerView otherRows = other.findViewById(R.id.rv_list);
        // The test waits for the two seeded notices first, so the check that the text is missing
        // cannot pass on a list that is still empty.
        assertTrue(idleUntil(() -> otherRows.getAdapter().getItemCount() == 2));
        assertFalse(visibleText(otherRows).contains(TEXT));
    }

    @Test
    public void refusesMissingOrTooLongTextMissingReceiversAndTooLateExpiry() throws Exception {
        loginAs("gongsi");
        BulletinNewActivity screen = Robolectric.buildActivity(BulletinNewActivity.class).setup().get();
        EditText content = screen.findViewById(R.id.bulletin_content);

        // With nothing typed, the first check is on the content. Each message is read straight
        // after the tap, with no waiting.
        tap(screen.findViewById(R.id.bulletin_publish));
        assertTrue(dialogText().contains("请填写公告内容"));
        // This builds 151 copies of the same character, one over the limit, by replacing the NUL
        // characters of a fresh char array.
        content.setText(new String(new char[151]).replace('\0', '字'));
        tap(screen.findViewById(R.id.bulletin_publish));
        assertTrue(dialogText().contains("公告内容超过了150字符"));
        content.setText(TEXT);
        tap(screen.findViewById(R.id.bulletin_publish));
        assertTrue(dialogText().contains("请选择要接收公告的人员"));

        chooseReceivers(screen, "示范第一工程有限公司");
        assertEquals("@示范第一工程有限公司", ((SuperTextView) screen.findViewById(R.id.bulletin_receiver)).getLeftString());
        // Ten days ahead in UTC+8 is past the allowed eight days.
        Calendar late = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        late.add(Calendar.DATE, 10);
        // The test calls the date listener directly with no picker, passing Calendar's zero-based
        // month just as a date picker would.
        screen.onDateSet(null, late.get(Calendar.YEAR), late.get(Calendar.MONTH), late.get(Calendar.DATE));
        tap(screen.findViewById(R.id.bulletin_publish));
        assertTrue(dialogText().contains("公告截止有效期最多选择8天有效"));
        // After all the refusals, the bulletins table still holds only the two seeded notices.
        assertEquals(2, server.store().t("bulletins").size());
    }
}
