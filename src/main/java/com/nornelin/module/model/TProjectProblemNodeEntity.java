package com.nornelin.module.model;

import java.io.Serializable;

/**
 * Query body of listProjectProblemNode (group problem library).
 */
public class TProjectProblemNodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private String category;
    private String problemDesc;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }
}
