package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * A person in charge of a risk point: role, name and phone.
 */
public class EasyRiskPointUserBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String job;
    private String name;
    private String mobile;

    public EasyRiskPointUserBo() {
    }

    public EasyRiskPointUserBo(String job, String name, String mobile) {
        this.job = job;
        this.name = name;
        this.mobile = mobile;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
