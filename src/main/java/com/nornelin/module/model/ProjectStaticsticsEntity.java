package com.nornelin.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * One project inside CompanyStaticsticsEntity with its counts and labour teams.
 */
public class ProjectStaticsticsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private String projectName;
    private String projectAbbreviation;
    private Integer userCount;
    private int cameraCount;
    private List<TLaborTeamEntity> laborTeams;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectAbbreviation() {
        return projectAbbreviation;
    }

    public void setProjectAbbreviation(String projectAbbreviation) {
        this.projectAbbreviation = projectAbbreviation;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public List<TLaborTeamEntity> getLaborTeams() {
        return laborTeams;
    }

    public void setLaborTeams(List<TLaborTeamEntity> laborTeams) {
        this.laborTeams = laborTeams;
    }
}
