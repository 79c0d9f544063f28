package com.nornelin.module.model;

import com.nornelin.baselib.bean.Page;
import java.io.Serializable;

/**
 * Labour team of a project; also the query body of listTeams / projectTeamAll (status "on"/"off").
 */
public class TLaborTeamEntity extends Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long teamId;
    private String teamName;
    private String status;
    private Long projectId;

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }
}
