package com.nornelin.module.activity.problem.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.nornelin.module.ProblemTestSupport;
import com.nornelin.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a problem from its detail: link copy, WeChat (served SDK) and QQ (stand-in) when installed. */
@RunWith(RobolectricTestRunner.class)
public class ProblemShareTest extends ProblemTestSupport {

    private static Dialog openShare(ProblemDetailCommentActivity a) {
        a.findViewById(R.id.toolbar_share).performClick();
        idleFor(200);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareProblem() throws Exception {
        loginAs("anquan");
        ProblemDetailCommentActivity a = ProblemDetailTest.open("1");
        Dialog share = openShare(a);
        share.findViewById(R.id.share_copy).performClick();
        assertToast("隐患详情已复制，快去粘贴吧~");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
        assertTrue(copied, copied.contains("http://127.0.0.1:18080/web/problemShare?id=1"));

        share = openShare(a);
        share.findViewById(R.id.share_weixin).performClick();
        assertToast("您还没有安装微信");

        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // an installed app always carries a signing certificate (this one is not WeChat's own)
            info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // with both apps present the dialog hands the problem to the SDKs and closes; the WeChat SDK
        // itself refuses an app not signed by Tencent (its signature check stays in force), the QQ
        // stand-in answers through the listener
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        share = openShare(a);
        share.findViewById(R.id.share_weixin).performClick();
        idleFor(1000);
        assertTrue(!share.isShowing());
        share = openShare(a);
        share.findViewById(R.id.share_qq).performClick();
        idleFor(500);
        assertTrue(!share.isShowing());
        assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
    }
}
