package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * Company a user belongs to (SysUserEntity.companyInfo): its id, full name and short name.
 */
public class TCompanyInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long companyId;
    private String companyName;
    private String abbreviation;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
