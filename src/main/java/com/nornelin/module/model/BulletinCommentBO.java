/*
 * Serializable holder pairing one BulletinCommentEntity with a list of BulletinReplyEntity objects
 * and a boolean flag; all three are plain fields read and written through getters and setters,
 * with no checks or derived values.
 */
package com.nornelin.module.model;

import java.io.Serializable;
import java.util.List;

public class BulletinCommentBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private BulletinCommentEntity commentEntity;

    private List<BulletinReplyEntity> replyEntities;

    /**
     * Starts false, so isShowAllReply reports false until setShowAllReply(true) is called.
     */
    private boolean showAllReply = false;

    public BulletinCommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(BulletinCommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public List<BulletinReplyEntity> getReplyEntities() {
        return replyEntities;
    }

    public void setReplyEntities(List<BulletinReplyEntity> replyEntities) {
        this.replyEntities = replyEntities;
    }

    public boolean isShowAllReply() {
        return showAllReply;
    }

    public void setShowAllReply(boolean showAllReply) {
        this.showAllReply = showAllReply;
    }
}
