package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * Small request body of the statistics calls: a project, a number of days back and a free value.
 */
public class CommonForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private Integer dateLength;
    private String value;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Integer getDateLength() {
        return dateLength;
    }

    public void setDateLength(Integer dateLength) {
        this.dateLength = dateLength;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
