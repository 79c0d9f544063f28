/*
 * Serializable group of one TProblemCommentEntity, a list of TProblemReplyEntity objects and a
 * show-all-replies flag; the list stays null until set and is stored by reference.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: 问题评论bo
 */
public class ProblemCommentBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private TProblemCommentEntity commentEntity;

    private List<TProblemReplyEntity> replyEntities;

    /**
     * Defaults to false; because the accessors are isShowAllReply and setShowAllReply, bean-based
     * mappers see the property as showAllReply, not isShowAllReply.
     */
    private boolean isShowAllReply = false;

    public TProblemCommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(TProblemCommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public List<TProblemReplyEntity> getReplyEntities() {
        return replyEntities;
    }

    public void setReplyEntities(List<TProblemReplyEntity> replyEntities) {
        this.replyEntities = replyEntities;
    }

    public boolean isShowAllReply() {
        return isShowAllReply;
    }

    public void setShowAllReply(boolean showAllReply) {
        isShowAllReply = showAllReply;
    }
}
