/*
 * Holds one progress log of a risk item as a plain bean whose getters and setters store and return
 * each instance field as given, with no checks. The amounts are strings and percent an Integer, so
 * working one out from the others happens outside this class.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One progress log of a risk item: the amount done on logDate and its share of the total.
 */
public class TRiskLogEntity extends Page implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private Long logId;
    private Long riskId;
    /**
     * logDate and logDateString are independent fields; setting one does not fill in the other.
     */
    private Date logDate;
    private String logDateString;
    private String current;
    private String total;
    private String unit;
    /**
     * Not derived here from current and total. For example, CommonUtils.getTwoNumPercent("3", "8")
     * works out 300 / 8 = 37.5 and rounds it half up to "38", which must still be parsed into an
     * Integer.
     */
    private Integer percent;
    private String remark;
    private String image;
    private Date createTime;
    /**
     * Null until a caller sets the creator's record.
     */
    private SysUserEntity creatorInfo;

    public Long getLogId() {
        return logId;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getRiskId() {
        return riskId;
    }

    public void setRiskId(Long riskId) {
        this.riskId = riskId;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public String getLogDateString() {
        return logDateString;
    }

    public void setLogDateString(String logDateString) {
        this.logDateString = logDateString;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public SysUserEntity getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(SysUserEntity creatorInfo) {
        this.creatorInfo = creatorInfo;
    }
}
