/*
 * Flat, serializable record for one bulletin comment or reply, extending Page so the same object
 * also carries whatever Page declares. Every getter returns its field as stored and every setter
 * assigns it directly, with no validation and no field derived from another, so callers must fill
 * related fields, such as a time and its display text, themselves.
 */
package com.nornelin.module.model;

import com.nornelin.baselib.bean.BulletinInfoVO;
import com.nornelin.baselib.bean.Page;

import java.io.Serializable;
import java.util.Date;

/**
 * Under Java serialization, fields inherited from Page are written only if Page itself implements
 * Serializable; otherwise they are reset through Page's no-argument constructor when the object is
 * read back.
 */
public class BulletinCommentReplyBo extends Page implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a String while id and the reply ids are Long, so comparisons across them need a
     * conversion.
     */
    private String bulletinId;

    private String type;

    private Long id;

    private String content;

    private Date createTime;

    private Long creatorId;

    private String creatorFullName;

    private String creatorHeadImage;

    /**
     * The three reply links are independent boxed Longs that default to null; nothing here checks
     * that they agree or that any of them is set.
     */
    private Long replyCommentId;

    private Long replyTargetId;

    private Long replyTargetUserId;

    private String replyTargetUserFullName;

    private String replyTargetUserHeadImage;

    /**
     * Not computed from createTime in this class, so the two can drift apart unless the caller
     * sets both.
     */
    private String createTimeDisplay;

    /**
     * The setter keeps the passed reference, so later changes made to that BulletinInfoVO are seen
     * through the getter.
     */
    private BulletinInfoVO bulletinInfoVO;

    public String getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(String bulletinId) {
        this.bulletinId = bulletinId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorFullName() {
        return creatorFullName;
    }

    public void setCreatorFullName(String creatorFullName) {
        this.creatorFullName = creatorFullName;
    }

    public String getCreatorHeadImage() {
        return creatorHeadImage;
    }

    public void setCreatorHeadImage(String creatorHeadImage) {
        this.creatorHeadImage = creatorHeadImage;
    }

    public Long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(Long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public Long getReplyTargetId() {
        return replyTargetId;
    }

    public void setReplyTargetId(Long replyTargetId) {
        this.replyTargetId = replyTargetId;
    }

    public Long getReplyTargetUserId() {
        return replyTargetUserId;
    }

    public void setReplyTargetUserId(Long replyTargetUserId) {
        this.replyTargetUserId = replyTargetUserId;
    }

    public String getReplyTargetUserFullName() {
        return replyTargetUserFullName;
    }

    public void setReplyTargetUserFullName(String replyTargetUserFullName) {
        this.replyTargetUserFullName = replyTargetUserFullName;
    }

    public String getReplyTargetUserHeadImage() {
        return replyTargetUserHeadImage;
    }

    public void setReplyTargetUserHeadImage(String replyTargetUserHeadImage) {
        this.replyTargetUserHeadImage = replyTargetUserHeadImage;
    }

    public String getCreateTimeDisplay() {
        return createTimeDisplay;
    }

    public void setCreateTimeDisplay(String createTimeDisplay) {
        this.createTimeDisplay = createTimeDisplay;
    }

    public BulletinInfoVO getBulletinInfoVO() {
        return bulletinInfoVO;
    }

    public void setBulletinInfoVO(BulletinInfoVO bulletinInfoVO) {
        this.bulletinInfoVO = bulletinInfoVO;
    }
}
