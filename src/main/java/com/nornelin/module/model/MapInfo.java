package com.nornelin.module.model;

import java.io.Serializable;

/**
 * One project marker on the project map; lon/lat come from the project's "lon,lat" coordinate.
 */
public class MapInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String projectId;
    private String projectName;
    private String abbreviation;
    private String company;
    private String type;
    private String projectManager;
    private String address;
    private double lat;
    private double lon;
    private String userTotalNum;
    private String ipcNum;
    private String problemNum;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(String projectManager) {
        this.projectManager = projectManager;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getUserTotalNum() {
        return userTotalNum;
    }

    public void setUserTotalNum(String userTotalNum) {
        this.userTotalNum = userTotalNum;
    }

    public String getIpcNum() {
        return ipcNum;
    }

    public void setIpcNum(String ipcNum) {
        this.ipcNum = ipcNum;
    }

    public String getProblemNum() {
        return problemNum;
    }

    public void setProblemNum(String problemNum) {
        this.problemNum = problemNum;
    }
}
