/*
 * A plain serializable bean for one reply. It holds the replier's id, name and head image, plus a
 * parallel set of target fields describing the answer's target, each with a getter and setter and
 * no logic or checks. Every value, including null, is stored exactly as given.
 */
package com.nornelin.module.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One reply under a bulletin comment. targetId is null for a reply to the comment itself, else
 * the id of the reply answered. Sent as the body of saveBulletinReply.
 */
public class BulletinReplyEntity implements Serializable {

    /**
     * Gives an explicit serialization version, so Java serialization does not derive one from the
     * class shape; change it only for an incompatible field change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ids here are boxed Longs and can be null, while bulletinId is a String, as in the
     * comment entity.
     */
    private Long id;
    private String bulletinId;
    private Long commentId;
    private Long replyUid;
    private String replyFullname;
    private String replyHeaderImage;
    /**
     * Must stay a boxed Long: the null case described on the class could not be represented by a
     * primitive long.
     */
    private Long targetId;
    /**
     * These target fields hold their own copies of the answered author's data; nothing in this
     * class keeps them in step with the entity targetId refers to.
     */
    private Long targetUid;
    private String targetFullname;
    private String targetHeaderImage;
    private String targetContent;
    private String content;
    /**
     * A mutable Date stored and returned by reference, so changing the returned object changes
     * this reply's time.
     */
    private Date createTime;
    /** 相对时间，如“3分钟前” */
    private String createTimeDisplay;
    /** 从消息跳入时高亮一次 */
    private boolean highLight;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(String bulletinId) {
        this.bulletinId = bulletinId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public Long getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(Long replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyFullname() {
        return replyFullname;
    }

    public void setReplyFullname(String replyFullname) {
        this.replyFullname = replyFullname;
    }

    public String getReplyHeaderImage() {
        return replyHeaderImage;
    }

    public void setReplyHeaderImage(String replyHeaderImage) {
        this.replyHeaderImage = replyHeaderImage;
    }

    /**
     * Returns null for a reply to the comment itself, so callers must null-check before unboxing
     * to long, or a NullPointerException follows.
     */
    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(Long targetUid) {
        this.targetUid = targetUid;
    }

    public String getTargetFullname() {
        return targetFullname;
    }

    public void setTargetFullname(String targetFullname) {
        this.targetFullname = targetFullname;
    }

    public String getTargetHeaderImage() {
        return targetHeaderImage;
    }

    public void setTargetHeaderImage(String targetHeaderImage) {
        this.targetHeaderImage = targetHeaderImage;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeDisplay() {
        return createTimeDisplay;
    }

    public void setCreateTimeDisplay(String createTimeDisplay) {
        this.createTimeDisplay = createTimeDisplay;
    }

    /**
     * Returns false for any reply whose flag was never set, because the primitive field defaults
     * to false.
     */
    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }
}
