/*
 * Holds one risk item as a plain data bean: each instance field has a matching getter and setter
 * that return or store it as given, with no checks or conversion. The work amounts are strings and
 * progress an Integer, so any arithmetic between them happens outside this class. The project and
 * user fields hold whole related records beside the bare ids. It extends Page and implements
 * Serializable, so it can be used wherever either type is expected.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A risk item of a project with its planned and finished work amounts. status "1" is waiting to be
 * published; isFinish "1" is finished. As a list request it filters by project/status/isFinish.
 */
public class TRiskInfoEntity extends Page implements Serializable {

    /**
     * Fixed at 1, so Java serialization keeps reading instances written before a compatible change
     * to the fields; changing the number makes such stored instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long riskId;
    /**
     * projectId and projectInfo are separate fields; setting one does not change the other, so a
     * caller that needs both must set both.
     */
    private Long projectId;
    private String name;
    private String type;
    private String level;
    private String area;
    private String description;
    private String measure;
    private String method;
    private String unit;
    /**
     * total, currentTotal and leftTotal are text, not numbers, and nothing here keeps leftTotal
     * equal to total minus currentTotal. CommonUtils.getTwoNumPercent takes two such strings:
     * currentTotal "27" of total "60" gives "45", and a zero total or text that is not a number
     * gives "0".
     */
    private String total;
    private String currentTotal;
    private String leftTotal;
    /**
     * Null until set, and unboxing a null progress into an int throws NullPointerException, so
     * check it first; it is not derived from the totals above.
     */
    private Integer progress;
    /**
     * status and isFinish are strings, so compare them with equals: a "1" built at run time is not
     * necessarily the same object as the literal "1".
     */
    private String status;
    private String isFinish;
    /**
     * Kept as text, unlike the Date fields below, so this class applies no date format to it.
     */
    private String lastLogDate;
    private String imagePlan;
    private String imageSection;
    private Date startTime;
    private Date finishTime;
    private Date createTime;
    private Date publishTime;
    /**
     * The related records are held whole and returned as stored; each is null until a caller sets
     * it.
     */
    private TProjectInfoEntity projectInfo;
    private SysUserEntity chargePersonInfo;
    private SysUserEntity creatorInfo;
    private SysUserEntity publisherInfo;

    public Long getRiskId() {
        return riskId;
    }

    public void setRiskId(Long riskId) {
        this.riskId = riskId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrentTotal() {
        return currentTotal;
    }

    public void setCurrentTotal(String currentTotal) {
        this.currentTotal = currentTotal;
    }

    public String getLeftTotal() {
        return leftTotal;
    }

    public void setLeftTotal(String leftTotal) {
        this.leftTotal = leftTotal;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getLastLogDate() {
        return lastLogDate;
    }

    public void setLastLogDate(String lastLogDate) {
        this.lastLogDate = lastLogDate;
    }

    public String getImagePlan() {
        return imagePlan;
    }

    public void setImagePlan(String imagePlan) {
        this.imagePlan = imagePlan;
    }

    public String getImageSection() {
        return imageSection;
    }

    public void setImageSection(String imageSection) {
        this.imageSection = imageSection;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public TProjectInfoEntity getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(TProjectInfoEntity projectInfo) {
        this.projectInfo = projectInfo;
    }

    public SysUserEntity getChargePersonInfo() {
        return chargePersonInfo;
    }

    public void setChargePersonInfo(SysUserEntity chargePersonInfo) {
        this.chargePersonInfo = chargePersonInfo;
    }

    public SysUserEntity getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(SysUserEntity creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    public SysUserEntity getPublisherInfo() {
        return publisherInfo;
    }

    public void setPublisherInfo(SysUserEntity publisherInfo) {
        this.publisherInfo = publisherInfo;
    }
}
