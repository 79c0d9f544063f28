package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Ids of the comments and replies that concern the signed-in user.
 */
public class CommentRelatedToMeBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> commentIds;
    private List<Long> replyIds;

    public List<Long> getCommentIds() {
        return commentIds;
    }

    public void setCommentIds(List<Long> commentIds) {
        this.commentIds = commentIds;
    }

    public List<Long> getReplyIds() {
        return replyIds;
    }

    public void setReplyIds(List<Long> replyIds) {
        this.replyIds = replyIds;
    }
}
