/*
 * Drives the policy pages, the about screen and the feedback screen under Robolectric, and checks
 * them against the HTTP server and a local GreenMail SMTP server. page fetches a served document
 * over a plain HTTP connection. loadedUrl reads the URL the WebView last loaded through its
 * Robolectric shadow. dialogText reads the text of the dialog that is showing. Together they let
 * each test compare what a screen asked for with what the server or mail server got. The feedback
 * tests call loginAs first, and the mail test then reads the single message the SMTP server
 * received.
 */
package com.nornelin.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.nornelin.safety.AcctTestSupport;
import com.nornelin.safety.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy policy / service agreement pages, the about screen and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest extends AcctTestSupport {

    /**
     * Asserts a 200 status before reading, so a missing page fails here rather than in a later
     * contains check.
     */
    private static String page(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            // The \\A delimiter makes next() return the whole stream as one token; an empty body
            // has no token, so next() throws NoSuchElementException instead of returning an empty
            // string.
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Reads the last URL handed to the WebView through its shadow; this is null if nothing was
     * loaded, which then fails the equality checks.
     */
    private static String loadedUrl(Activity policy) {
        return shadowOf((WebView) policy.findViewById(R.id.wv_policy)).getLastLoadedUrl();
    }

    /**
     * Returns an empty string when no dialog is shown, so callers can use contains without a null
     * check.
     */
    private static String dialogText() {
        Dialog dialog = shownDialog();
        return dialog == null ? "" : visibleText(dialog.getWindow().getDecorView());
    }

    @Test
    public void policyPagesLoadTheServedPages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class);
        // The PrivacyPolicy extra picks the page: privacy here and service below. Each value is
        // checked by its loaded URL, its toolbar title and the served body.
        Activity privacy = launch(intent.putExtra("PrivacyPolicy", "privacy"));
        assertEquals("http://127.0.0.1:18080/web/privacy", loadedUrl(privacy));
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.toolbar_title)).getText().toString());
        // Fetches the same URL the WebView loaded and checks its body, so the screen and the
        // server agree on the page.
        assertTrue(page(loadedUrl(privacy)).contains("不会向第三方出售您的个人信息"));

        Activity service = launch(new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class)
                .putExtra("PrivacyPolicy", "service"));
        assertEquals("http://127.0.0.1:18080/web/service", loadedUrl(service));
        assertEquals("服务协议", ((TextView) service.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(page(loadedUrl(service)).contains("欢迎使用安全生产管理平台"));
    }

    @Test
    public void aboutShowsVersionAndOpensTheAgreementAndPolicy() {
        // setup() runs create, start and resume, so the views exist before the version text is
        // read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0.1", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
        tap(about.findViewById(R.id.tv_to_service));
        // A tap only records a started intent; passing it from nextStarted to launch brings up the
        // policy activity, so its WebView URL can be read.
        assertEquals("http://127.0.0.1:18080/web/service", loadedUrl(launch(nextStarted())));
        tap(about.findViewById(R.id.tv_to_privacy));
        assertEquals("http://127.0.0.1:18080/web/privacy", loadedUrl(launch(nextStarted())));
    }

    @Test
    public void feedbackIsMailedToTheSupportAddressesOfTheDictionary() throws Exception {
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        // The server is stopped in finally, so a failed assertion does not leave the SMTP port
        // bound for the next test.
        try {
            loginAs("xiangmu");
            FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            idleFor(500); // the dictionary answer
            String text = "扫码登录网页平台后列表没有刷新，请帮忙看看";
            ((EditText) screen.findViewById(R.id.feedbackContent)).setText(text);
            tap(screen.findViewById(R.id.submitBtn));
            // The waiting text is checked right after the tap, before any mail arrives; the
            // thank-you text is awaited only after the message has been received.
            assertTrue(dialogText().contains("提交时间有点长"));

            // Waits up to 10 seconds for one message; index 0 is then that message.
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            MimeMessage received = mail.getReceivedMessages()[0];
            // The body is compared after trim, so only surrounding whitespace may differ from the
            // typed text.
            assertEquals(text, String.valueOf(received.getContent()).trim());
            assertTrue(received.getSubject(), received.getSubject().startsWith("智管云工单（"));
            assertTrue(received.getSubject().endsWith("：张建国-13800000013"));
            // Comparing through Arrays.toString fixes both the two recipients and their order.
            assertEquals("[support@safety.example.com, service@safety.example.com]",
                    Arrays.toString(received.getRecipients(Message.RecipientType.TO)));
            assertTrue(idleUntil(() -> dialogText().contains("谢谢您的反馈！")));
        } finally {
            mail.stop();
        }
    }

    @Test
    public void feedbackOfTenCharactersOrLessIsRefused() throws Exception {
        loginAs("xiangmu");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idleFor(500);
        ((EditText) screen.findViewById(R.id.feedbackContent)).setText("  太短了  ");
        tap(screen.findViewById(R.id.submitBtn));
        assertTrue(dialogText().contains("请您至少输入十个字"));
        assertNotNull(shownDialog());
    }
}
