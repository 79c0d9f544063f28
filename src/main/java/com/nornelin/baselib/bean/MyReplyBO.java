/*
 * Pairs one TProblemReplyEntity with one TProblemsEntity for serialization; nothing links the two
 * beyond the caller setting both, and each stays null until its setter runs.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;

public class MyReplyBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private TProblemReplyEntity replyEntity;

    private TProblemsEntity problemEntity;

    public TProblemReplyEntity getReplyEntity() {
        return replyEntity;
    }

    public void setReplyEntity(TProblemReplyEntity replyEntity) {
        this.replyEntity = replyEntity;
    }

    public TProblemsEntity getProblemEntity() {
        return problemEntity;
    }

    public void setProblemEntity(TProblemsEntity problemEntity) {
        this.problemEntity = problemEntity;
    }
}
