package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A project (site). coordinate is "longitude,latitude". The counts are strings as the server
 * sends them. As a list request it filters by companyId / projectName and carries paging.
 */
public class TProjectInfoEntity extends Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private Long companyId;
    private String projectName;
    private String abbreviation;
    private String address;
    private String coordinate;
    private String longitude;
    private String latitude;
    private String projectManager;
    private String companyDisplay;
    private String type;
    private String userCount;
    private String teamCount;
    private String ipcCount;
    private String riskCount;
    private String problemCount;
    private List<IpcBean> cameraEntities;

    public TProjectInfoEntity() {
    }

    /**
     * A query for the projects of the given company (the signed-in user's pcId).
     */
    public TProjectInfoEntity(Long companyId) {
        this.companyId = companyId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(String projectManager) {
        this.projectManager = projectManager;
    }

    public String getCompanyDisplay() {
        return companyDisplay;
    }

    public void setCompanyDisplay(String companyDisplay) {
        this.companyDisplay = companyDisplay;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(String teamCount) {
        this.teamCount = teamCount;
    }

    public String getIpcCount() {
        return ipcCount;
    }

    public void setIpcCount(String ipcCount) {
        this.ipcCount = ipcCount;
    }

    public String getRiskCount() {
        return riskCount;
    }

    public void setRiskCount(String riskCount) {
        this.riskCount = riskCount;
    }

    public String getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(String problemCount) {
        this.problemCount = problemCount;
    }

    public List<IpcBean> getCameraEntities() {
        return cameraEntities;
    }

    public void setCameraEntities(List<IpcBean> cameraEntities) {
        this.cameraEntities = cameraEntities;
    }
}
