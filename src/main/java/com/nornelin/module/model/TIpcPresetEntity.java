/*
 * Serializable bean for one preset row: an Integer id, a Long ipcId, an inx string, a deviceSn
 * string and a creation Date, each passed through its getter and setter unchanged.
 */
package com.nornelin.module.model;

import java.io.Serializable;
import java.util.Date;

public class TIpcPresetEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer here while ipcId is Long, so the two ids are not interchangeable without a
     * conversion.
     */
    private Integer id;

    private Long ipcId;

    private String inx;

    private String deviceSn;

    private Date createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getIpcId() {
        return ipcId;
    }

    public void setIpcId(Long ipcId) {
        this.ipcId = ipcId;
    }

    public String getInx() {
        return inx;
    }

    public void setInx(String inx) {
        this.inx = inx;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
