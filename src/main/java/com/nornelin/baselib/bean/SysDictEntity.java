package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * A dictionary entry of the server; type selects the dictionary, value is the entry's text.
 */
public class SysDictEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String type;
    private String code;
    private String value;
    private Integer orderNum;
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
