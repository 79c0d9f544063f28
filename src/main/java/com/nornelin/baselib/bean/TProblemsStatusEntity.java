package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * One step of a problem's history: its status code ("-1" for an entry without images), text,
 * "|"-joined images, who did it and when.
 */
public class TProblemsStatusEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String problemId;
    private String status;
    private String statusDesc;
    private String statusImages;
    private String creatorDisplay;
    private String fallbackUserName;
    private String createTimeStr;
    private SysUserEntity sysUserEntity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusImages() {
        return statusImages;
    }

    public void setStatusImages(String statusImages) {
        this.statusImages = statusImages;
    }

    public String getCreatorDisplay() {
        return creatorDisplay;
    }

    public void setCreatorDisplay(String creatorDisplay) {
        this.creatorDisplay = creatorDisplay;
    }

    public String getFallbackUserName() {
        return fallbackUserName;
    }

    public void setFallbackUserName(String fallbackUserName) {
        this.fallbackUserName = fallbackUserName;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public SysUserEntity getSysUserEntity() {
        return sysUserEntity;
    }

    public void setSysUserEntity(SysUserEntity sysUserEntity) {
        this.sysUserEntity = sysUserEntity;
    }
}
