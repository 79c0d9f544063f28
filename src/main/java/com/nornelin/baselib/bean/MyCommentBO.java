/*
 * Pairs one TProblemCommentEntity with one TProblemsEntity in a serializable object; both start
 * null, and the setters store the given references as they are, so the pairing is whatever the
 * caller assigns.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;

public class MyCommentBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private TProblemCommentEntity commentEntity;

    private TProblemsEntity problemEntity;

    public TProblemCommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(TProblemCommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public TProblemsEntity getProblemEntity() {
        return problemEntity;
    }

    public void setProblemEntity(TProblemsEntity problemEntity) {
        this.problemEntity = problemEntity;
    }
}
