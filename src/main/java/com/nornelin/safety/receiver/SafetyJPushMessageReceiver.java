/*
 * Receives JPush callbacks. Every callback except notification-opened only delegates to the
 * superclass. When the user opens a notification, the systemMsg entry of the notification extras
 * is parsed into a TMessageEntity and routed by its type. Problem-related types open
 * ProblemDetailCommentActivity; anything else, or a message without a type, opens MessageActivity.
 */
package com.nornelin.safety.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.TMessageEntity;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.safety.activity.MessageActivity;

import java.util.Map;

/**
 * 极光推送消息接收类
 *
 */
public class SafetyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Expects notificationExtras to be a JSON object whose systemMsg entry holds the message
        // entity as JSON. That entry is turned back into a string and then parsed into
        // TMessageEntity.
        TMessageEntity messageEntity = JSONObject.parseObject(String.valueOf(((Map)JSON.parse(notificationMessage.notificationExtras)).get("systemMsg")),TMessageEntity.class);
        // A missing entity or type falls back to the message list screen instead of a detail page.
        if(messageEntity == null || messageEntity.getType() == null){
            ActivityUtils.startActivity(new Intent(context, MessageActivity.class));
            return;
        }
        // "PC" and "PCR" must be tested before the startsWith("P") branch, because both start with
        // P and would otherwise be sent without their comment and reply ids being split out.
        if(messageEntity.getType().equals("PC")){
            toProblemDetailActivity(context,messageEntity.getEventId());
        }else if(messageEntity.getType().equals("PCR")){
            toProblemDetailActivity(context,messageEntity.getEventId());
        }else if(messageEntity.getType().startsWith("P")){
            // Other P types pass eventId whole as problem_id and mark the launch with from_jpush
            // "Y", which the PC/PCR path does not set.
            Intent intent=new Intent(context, ProblemDetailCommentActivity.class);
            intent.putExtra("problem_id",messageEntity.getEventId());
            intent.putExtra("from_jpush","Y");
            ActivityUtils.startActivity(intent);
        }else{
            ActivityUtils.startActivity(new Intent(context, MessageActivity.class));
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        //接收消息不做任何操作
    }
    /**
     * @Description: problem--->ProblemDetailCommentActivity
     * @param eventId
     */
    private void toProblemDetailActivity(Context context,String eventId){
        // An empty eventId opens nothing, so opening such a notification has no visible effect.
        if(StringUtils.isEmpty(eventId)){
            return;
        }
        String[] problemCommentReplyId;
        // For example, "12,34,56" gives problem_id 12, comment_id 34 and reply_id 56. "12" becomes
        // {"12", null}, so only problem_id is set. "12,,56" splits into "12", "" and "56", so the
        // empty comment id is skipped and reply_id is still 56.
        if(eventId.contains(",")){
            // eventId: problemId,problemCommentId,problemCommentReplyId
            problemCommentReplyId=eventId.split(",");
        }else{
            // eventId: problemId
            problemCommentReplyId=new String[]{eventId,null};
        }
        Intent intent=new Intent(context, ProblemDetailCommentActivity.class);
        intent.putExtra("problem_id",problemCommentReplyId[0]);
        // The length checks keep ids with fewer parts from reading past the end of the array.
        if(problemCommentReplyId.length>1 && !StringUtils.isEmpty(problemCommentReplyId[1])) {
            intent.putExtra("comment_id", problemCommentReplyId[1]);
        }
        if(problemCommentReplyId.length>2 && !StringUtils.isEmpty(problemCommentReplyId[2])) {
            intent.putExtra("reply_id",problemCommentReplyId[2]);
        }
        ActivityUtils.startActivity(intent);
    }

}
