package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * One duty entry of a day: who is on duty, in which role, and how to reach them.
 */
public class TDutyPlanEntity extends Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String dutyDate;
    private String dutyName;
    private String dutyType;
    private String telephoneNo;
    private String headerImage;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDutyDate() {
        return dutyDate;
    }

    public void setDutyDate(String dutyDate) {
        this.dutyDate = dutyDate;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getDutyType() {
        return dutyType;
    }

    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }

    public String getTelephoneNo() {
        return telephoneNo;
    }

    public void setTelephoneNo(String telephoneNo) {
        this.telephoneNo = telephoneNo;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }
}
