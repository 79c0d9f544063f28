/*
 * Camera record that also inherits Page's members and holds the same thirty fields as IpcBean,
 * without IpcBean's six device and account extras. Its accessors read and write fields directly
 * with no checks, so any field may be null and setters keep the references they are given. Unlike
 * IpcBean, its Date fields carry no format annotation, so their JSON form depends on how the
 * mapper is configured.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * @desc: 设备
 */
public class TCameraEntity extends Page implements Serializable {

    /**
     * ipcId starts null; compare it with equals, since == on two Long objects compares references.
     */
    private Long ipcId;

    private String ipcName;

    private String channel;

    private Long projectId;

    private String image;

    private String isPtz;

    /**
     * nvrId and nvrName are separate fields; setting one never changes the other, so both have to
     * be set together to describe the same NVR.
     */
    private Long nvrId;

    /**
     * status, isUseNvrLogin and isSupportMonitorWall are Integers, so an unset value is null and
     * unboxing it into an int throws NullPointerException.
     */
    private Integer status;

    /**
     * 是否使用nvr的用户名和密码
     */
    private Integer isUseNvrLogin;

    // 是否支持电视墙
    private Integer isSupportMonitorWall;

    private String ipcType;

    private Date modifyTime;

    private String ipcBrand;

    private Long areaId;

    private String domain;

    /**
     * Ports are Strings, so a non-numeric value is stored as given and parsing is left to callers.
     */
    private String httpPort;

    private String servicePort;

    private String rtspPort;

    private String username;

    private String password;

    private Integer viewCnt;

    private Date viewTime;

    private Integer delFlag;

    private String nvrName;

    /**
     * projectName, projectId and tProjectInfoEntity are not kept in step by any setter, so they
     * can describe different projects if only one is updated.
     */
    private String projectName;

    /* 地区展示 */
    private String areaDisplay;

    /* 工程实体 */
    private TProjectInfoEntity tProjectInfoEntity;

    private String selectType;

    // 推流地址
    private String pushStreamUrl;
    // 播放地址
    private String liveStreamUrl;

    // getter setter
    public Long getIpcId() {
        return ipcId;
    }

    public void setIpcId(Long ipcId) {
        this.ipcId = ipcId;
    }

    public String getIpcName() {
        return ipcName;
    }

    public void setIpcName(String ipcName) {
        this.ipcName = ipcName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsPtz() {
        return isPtz;
    }

    public void setIsPtz(String isPtz) {
        this.isPtz = isPtz;
    }

    public Long getNvrId() {
        return nvrId;
    }

    public void setNvrId(Long nvrId) {
        this.nvrId = nvrId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsUseNvrLogin() {
        return isUseNvrLogin;
    }

    public void setIsUseNvrLogin(Integer isUseNvrLogin) {
        this.isUseNvrLogin = isUseNvrLogin;
    }

    public Integer getIsSupportMonitorWall() {
        return isSupportMonitorWall;
    }

    public void setIsSupportMonitorWall(Integer isSupportMonitorWall) {
        this.isSupportMonitorWall = isSupportMonitorWall;
    }

    public String getIpcType() {
        return ipcType;
    }

    public void setIpcType(String ipcType) {
        this.ipcType = ipcType;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    /**
     * Keeps the caller's Date object rather than a copy, so later changes to that Date show up
     * here; setViewTime behaves the same way.
     */
    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getIpcBrand() {
        return ipcBrand;
    }

    public void setIpcBrand(String ipcBrand) {
        this.ipcBrand = ipcBrand;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getServicePort() {
        return servicePort;
    }

    public void setServicePort(String servicePort) {
        this.servicePort = servicePort;
    }

    public String getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(String rtspPort) {
        this.rtspPort = rtspPort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns null until a count is set, so callers adding to it have to handle that case first.
     */
    public Integer getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(Integer viewCnt) {
        this.viewCnt = viewCnt;
    }

    public Date getViewTime() {
        return viewTime;
    }

    public void setViewTime(Date viewTime) {
        this.viewTime = viewTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public String getNvrName() {
        return nvrName;
    }

    public void setNvrName(String nvrName) {
        this.nvrName = nvrName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAreaDisplay() {
        return areaDisplay;
    }

    public void setAreaDisplay(String areaDisplay) {
        this.areaDisplay = areaDisplay;
    }

    /**
     * Named with a lowercase t so the derived bean property is tProjectInfoEntity, the same name
     * IpcBean uses, which lets name-based copying between the two classes match it.
     */
    public TProjectInfoEntity gettProjectInfoEntity() {
        return tProjectInfoEntity;
    }

    public void settProjectInfoEntity(TProjectInfoEntity tProjectInfoEntity) {
        this.tProjectInfoEntity = tProjectInfoEntity;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    /**
     * The push and live URLs are stored independently; nothing here builds them from domain or the
     * port fields.
     */
    public String getPushStreamUrl() {
        return pushStreamUrl;
    }

    public void setPushStreamUrl(String pushStreamUrl) {
        this.pushStreamUrl = pushStreamUrl;
    }

    public String getLiveStreamUrl() {
        return liveStreamUrl;
    }

    public void setLiveStreamUrl(String liveStreamUrl) {
        this.liveStreamUrl = liveStreamUrl;
    }
}
