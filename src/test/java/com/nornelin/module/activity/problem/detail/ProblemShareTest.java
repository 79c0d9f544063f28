package com.nornelin.module.activity.problem.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Sharing a problem from its detail: link copy and WeChat (served SDK) when installed; from its photo
 * preview: saving the image. (The share dialogs keep their QQ option hidden.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemShareTest extends ProblemTestSupport {

    private static Dialog openShare(ProblemDetailCommentActivity a) {
        tap(a.findViewById(R.id.toolbar_share));
        idleFor(200);
        return ShadowDialog.getLatestDialog();
    }

    /** The problem's photo in the preview, its share button tapped: the image share dialog. */
    private static Dialog openImageShare() {
        // the phone's storage is mounted and holds its DCIM folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        ProblemDetailCommentActivity a = ProblemDetailTest.open("1");
        tap(a.findViewById(R.id.create_image));
        Intent preview = started(ImageShowActivity.class);
        ImageShowActivity show = (ImageShowActivity) launch(preview);
        idleFor(200);
        tap(show.findViewById(com.nornelin.baselib.R.id.problem_photo_share));
        idleFor(200);
        return ShadowDialog.getLatestDialog();
    }

    private static byte[] served(String key) {
        return server.store().files.get(key);
    }

    @Test
    public void saveImageFromPreview() throws Exception {
        loginAs("anquan");
        Dialog share = openImageShare();
        tap(share.findViewById(R.id.share_save));
        assertToast("已保存图片到本地");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(Arrays.equals(served("seed/problem-1.png"), Files.readAllBytes(saved[0].toPath())));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void savingWithoutADcimFolderReportsTheFailureOnly() throws Exception {
        loginAs("anquan");
        Dialog share = openImageShare();
        // this phone has no DCIM folder, so DCIM/Camera cannot be made and the copy cannot be written
        new File(Environment.getExternalStorageDirectory(), "DCIM").delete();
        tap(share.findViewById(R.id.share_save));
        assertTrue(idleUntil(() -> toastShown("图片保存失败")));
        idleFor(500); // the save has ended: no success toast or gallery broadcast follows
        assertEquals("图片保存失败", latestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void shareProblem() throws Exception {
        loginAs("anquan");
        ProblemDetailCommentActivity a = ProblemDetailTest.open("1");
        Dialog share = openShare(a);
        tap(share.findViewById(R.id.share_copy));
        assertToast("隐患详情已复制，快去粘贴吧~");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
        assertTrue(copied, copied.contains("http://127.0.0.1:18080/web/problemShare?id=1"));

        share = openShare(a);
        tap(share.findViewById(R.id.share_weixin));
        assertToast("您还没有安装微信");

        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // an installed app always carries a signing certificate (this one is not WeChat's own)
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // with WeChat present the dialog hands the problem to its SDK and closes; the WeChat SDK
        // itself refuses an app not signed by Tencent (its signature check stays in force)
        share = openShare(a);
        tap(share.findViewById(R.id.share_weixin));
        idleFor(1000);
        assertTrue(!share.isShowing());
    }
}
