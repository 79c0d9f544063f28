/*
 * A serializable bean pairing a company's ids and names with the list of its project statistics;
 * it only stores values and performs no checks, so any field can be null.
 */
package com.nornelin.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * A company with its projects, as the statistics endpoints return it under "result".
 */
public class CompanyStaticsticsEntity implements Serializable {

    /**
     * Gives an explicit serialization version, so Java serialization does not derive one from the
     * class shape; change it only for an incompatible field change.
     */
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Boxed Long, so it can hold null when no parent value was set.
     */
    private Long parentId;
    private String companyName;
    private String companyAbbreviation;
    /**
     * Stored and returned by reference: the getter gives null if the list was never set, and
     * changes to the returned list change this object.
     */
    private List<ProjectStaticsticsEntity> projectStaticsticsEntities;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAbbreviation() {
        return companyAbbreviation;
    }

    public void setCompanyAbbreviation(String companyAbbreviation) {
        this.companyAbbreviation = companyAbbreviation;
    }

    public List<ProjectStaticsticsEntity> getProjectStaticsticsEntities() {
        return projectStaticsticsEntities;
    }

    public void setProjectStaticsticsEntities(List<ProjectStaticsticsEntity> projectStaticsticsEntities) {
        this.projectStaticsticsEntities = projectStaticsticsEntities;
    }
}
