/*
 * Carries one camera record through Java serialization and JSON: device identity and login
 * details, network ports, the linked NVR and project, area, stream URLs and viewing statistics.
 * Every accessor reads or writes its field directly with no checks, conversions or defaults, so
 * any field may be null and setters keep the exact reference passed in. The two Date fields have
 * Jackson format annotations, so they are written and parsed as year-month-day hour:minute:second
 * text in GMT+8 rather than in the mapper's default form. Its fields are a superset of
 * TCameraEntity's.
 */
package com.nornelin.baselib.bean;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * Declares no serialVersionUID, so Java derives one from the class structure; adding, removing or
 * retyping a member changes it, and instances serialized before such a change no longer
 * deserialize.
 */
public class IpcBean implements Serializable {

    // ==================================================
    // 数据实体字段
    // ==================================================

    private String areaDisplay;

    private Long areaId;

    /**
     * cameraIndexCode, deviceSn, deviceValidCode, deviceModel, ezvizAccountId and nvrEntity have
     * no counterpart in TCameraEntity, so copying from that class by matching names leaves these
     * six null.
     */
    private String cameraIndexCode;

    private String channel;

    private Integer delFlag;

    private String deviceModel;

    private String deviceSn;

    private String deviceValidCode;

    private String domain;

    private String ezvizAccountId;

    /**
     * The HTTP, service and RTSP ports are held as Strings, so a non-numeric value is stored
     * without complaint and parsing is left to callers.
     */
    private String httpPort;

    private String image;

    private String ipcBrand;

    private Long ipcId;

    private String ipcName;

    private String ipcType;

    /**
     * isPtz is a String while isSupportMonitorWall and isUseNvrLogin are Integers, so each flag
     * has to be compared using its own type; an unset Integer flag is null, not zero.
     */
    private String isPtz;

    private Integer isSupportMonitorWall;

    private Integer isUseNvrLogin;

    private String liveStreamUrl;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date modifyTime;

    private NvrBean nvrEntity;

    /**
     * nvrId, nvrName and nvrEntity are independent fields that no setter keeps in step, so a
     * caller changing the linked NVR must set all three for them to agree.
     */
    private Long nvrId;

    private String nvrName;

    private String password;

    /**
     * projectId, projectName and tProjectInfoEntity are likewise independent, so updating only one
     * can leave them describing different projects.
     */
    private Long projectId;

    private String projectName;

    private String pushStreamUrl;

    private String rtspPort;

    private String selectType;

    private String servicePort;

    private Integer status;

    private TProjectInfoEntity tProjectInfoEntity;

    private String username;

    /**
     * viewCnt starts null, so code that increments it has to treat null as a starting value before
     * adding.
     */
    private Integer viewCnt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date viewTime;

    // ==================================================
    // 数据实体getter|setter方法
    // ==================================================

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceValidCode() {
        return deviceValidCode;
    }

    public void setDeviceValidCode(String deviceValidCode) {
        this.deviceValidCode = deviceValidCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Returns the stored NvrBean reference itself, so changes made through it are visible in this
     * bean.
     */
    public NvrBean getNvrEntity() {
        return nvrEntity;
    }

    public void setNvrEntity(NvrBean nvrEntity) {
        this.nvrEntity = nvrEntity;
    }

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
     * Keeps the caller's Date object rather than a copy, so mutating that Date later also changes
     * this bean; setViewTime behaves the same way.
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
     * The lowercase t after get and set makes the JavaBeans property name tProjectInfoEntity,
     * matching the field; a name like getTProjectInfoEntity would yield a different property name
     * for bean-based mappers.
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
     * pushStreamUrl and liveStreamUrl are independent Strings; nothing here derives either one
     * from the other or from domain and the port fields.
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

    public String getEzvizAccountId() {
        return ezvizAccountId;
    }

    public void setEzvizAccountId(String ezvizAccountId) {
        this.ezvizAccountId = ezvizAccountId;
    }
}
