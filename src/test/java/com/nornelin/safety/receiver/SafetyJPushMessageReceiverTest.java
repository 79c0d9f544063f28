package com.nornelin.safety.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.safety.AcctTestSupport;
import com.nornelin.safety.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push notification opens the screen its message type names. */
@RunWith(RobolectricTestRunner.class)
public class SafetyJPushMessageReceiverTest extends AcctTestSupport {

    /** Opens a notification whose extras hold a systemMsg of this type and event. */
    private static Intent open(String type, String eventId) {
        return open(new JSONObject().fluentPut("systemMsg",
                new JSONObject().fluentPut("type", type).fluentPut("eventId", eventId).toJSONString()).toJSONString());
    }

    /** Delivers the notification-opened event as the push SDK does: the receiver's callback with the extras. */
    private static Intent open(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        new SafetyJPushMessageReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        return nextStarted();
    }

    @Test
    public void routesEachTypeToItsScreen() throws Exception {
        loginAs("xiangmu");
        Intent reply = open("PCR", "1,1,1");
        assertEquals(ProblemDetailCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("1", reply.getStringExtra("problem_id"));
        assertEquals("1", reply.getStringExtra("comment_id"));
        assertEquals("1", reply.getStringExtra("reply_id"));

        Intent comment = open("PC", "2,5");
        assertEquals("2", comment.getStringExtra("problem_id"));
        assertEquals("5", comment.getStringExtra("comment_id"));
        assertNull(comment.getStringExtra("reply_id"));

        Intent solved = open("PS", "2");
        assertEquals(ProblemDetailCommentActivity.class.getName(), solved.getComponent().getClassName());
        assertEquals("2", solved.getStringExtra("problem_id"));
        assertEquals("Y", solved.getStringExtra("from_jpush"));
        assertFalse(solved.hasExtra("comment_id"));

        Intent weather = open("WW", "1");
        assertEquals(MessageActivity.class.getName(), weather.getComponent().getClassName());
    }

    @Test
    public void notificationWithoutASystemMessageOpensTheMessageList() throws Exception {
        loginAs("xiangmu");
        assertEquals(MessageActivity.class.getName(), open("{}").getComponent().getClassName());
    }
}
