/*
 * Holds one risk point of a project area as a plain bean: each instance field has a getter and a
 * setter that return or store it as given, with no checks or conversion. It carries the ids of its
 * project and area, up to three measure texts, and two named people in charge with their mobile
 * numbers. It also carries the related department, the area record and a list of further people.
 * Like the other risk beans, it extends Page and implements Serializable.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A risk point of a project area, with its measures and the people in charge.
 */
public class TRiskPointEntity extends Page implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized under the old number fail to load.
     */
    private static final long serialVersionUID = 1L;

    private Long pointId;
    private Long projectId;
    /**
     * areaId and areaInfo are separate; setting the id does not load or change the area record, so
     * a caller needing both sets both.
     */
    private Long areaId;
    private String name;
    /**
     * name and fullName are stored apart; neither is built from the other here.
     */
    private String fullName;
    private String type;
    private String level;
    private String workPoint;
    private String description;
    /**
     * Three fixed measure slots rather than a list; each may be null, and a fourth measure needs a
     * new field with its own getter and setter.
     */
    private String measure1;
    private String measure2;
    private String measure3;
    /**
     * A String here, while TRiskInfoEntity keeps progress as an Integer, so code moving a value
     * between the two must convert it.
     */
    private String progress;
    /**
     * startDate and endDate are stored as given; this class does not compare them.
     */
    private Date startDate;
    private Date endDate;
    private String imagePlan;
    private String imageSection;
    /**
     * Each person field pairs with the mobile field after it, one pair for the project side and
     * one for the company side; the pairs are set independently.
     */
    private String chargePersonProject;
    private String chargeMobileProject;
    private String chargePersonCompany;
    private String chargeMobileCompany;
    private SysDeptEntity deptInfo;
    private TAreasEntity areaInfo;
    /**
     * The setter keeps the caller's list object, not a copy, so later changes to that list show
     * through the getter; it is null until set.
     */
    private List<EasyRiskPointUserBo> otherPersonList;

    public Long getPointId() {
        return pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getWorkPoint() {
        return workPoint;
    }

    public void setWorkPoint(String workPoint) {
        this.workPoint = workPoint;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMeasure1() {
        return measure1;
    }

    public void setMeasure1(String measure1) {
        this.measure1 = measure1;
    }

    public String getMeasure2() {
        return measure2;
    }

    public void setMeasure2(String measure2) {
        this.measure2 = measure2;
    }

    public String getMeasure3() {
        return measure3;
    }

    public void setMeasure3(String measure3) {
        this.measure3 = measure3;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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

    public String getChargePersonProject() {
        return chargePersonProject;
    }

    public void setChargePersonProject(String chargePersonProject) {
        this.chargePersonProject = chargePersonProject;
    }

    public String getChargeMobileProject() {
        return chargeMobileProject;
    }

    public void setChargeMobileProject(String chargeMobileProject) {
        this.chargeMobileProject = chargeMobileProject;
    }

    public String getChargePersonCompany() {
        return chargePersonCompany;
    }

    public void setChargePersonCompany(String chargePersonCompany) {
        this.chargePersonCompany = chargePersonCompany;
    }

    public String getChargeMobileCompany() {
        return chargeMobileCompany;
    }

    public void setChargeMobileCompany(String chargeMobileCompany) {
        this.chargeMobileCompany = chargeMobileCompany;
    }

    public SysDeptEntity getDeptInfo() {
        return deptInfo;
    }

    public void setDeptInfo(SysDeptEntity deptInfo) {
        this.deptInfo = deptInfo;
    }

    public TAreasEntity getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(TAreasEntity areaInfo) {
        this.areaInfo = areaInfo;
    }

    public List<EasyRiskPointUserBo> getOtherPersonList() {
        return otherPersonList;
    }

    public void setOtherPersonList(List<EasyRiskPointUserBo> otherPersonList) {
        this.otherPersonList = otherPersonList;
    }
}
