/*
 * A plain serializable bean for one bulletin comment: private fields with matching getters and
 * setters, no logic and no checks, so every value, including null, is stored exactly as given.
 */
package com.nornelin.module.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One comment on a bulletin. Sent as the body of saveBulletinComment and read back inside
 * BulletinCommentBO; createTimeDisplay and highLight are filled on the device only.
 */
public class BulletinCommentEntity implements Serializable {

    /**
     * Gives an explicit serialization version, so Java serialization does not derive one from the
     * class shape; change it only for an incompatible field change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so the id can be null, unlike highLight, which is a primitive that starts as
     * false.
     */
    private Long id;
    private String bulletinId;
    private Long commentUid;
    private String commentFullname;
    private String commentHeaderImage;
    private String content;
    /**
     * A mutable Date stored and returned by reference, so changing the returned object changes
     * this comment's time.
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

    public Long getCommentUid() {
        return commentUid;
    }

    public void setCommentUid(Long commentUid) {
        this.commentUid = commentUid;
    }

    public String getCommentFullname() {
        return commentFullname;
    }

    public void setCommentFullname(String commentFullname) {
        this.commentFullname = commentFullname;
    }

    public String getCommentHeaderImage() {
        return commentHeaderImage;
    }

    public void setCommentHeaderImage(String commentHeaderImage) {
        this.commentHeaderImage = commentHeaderImage;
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
     * Returns false for any comment whose flag was never set, because the primitive field defaults
     * to false.
     */
    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }
}
