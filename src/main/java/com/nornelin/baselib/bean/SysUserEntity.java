package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * A user: the signed-in user (stored as "userJson") and a row of the user lists. type "0" is a group
 * user, "3" a project user, any other value a company user; pcId is the id of the user's project
 * or company. As a list request it carries paging and the fullname/username/pcId filters; as a
 * login request username/password, or wxCode/wxUnionId for WeChat, or cacheKey for a QR code login.
 */
public class SysUserEntity extends Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private String username;
    private String password;
    private String fullname;
    private String mobile;
    private String email;
    private String headerImage;
    private String type;
    private Long pcId;
    private Long deptId;
    private String deptName;
    private Integer deptOrderNum;
    private TCompanyInfoEntity companyInfo;
    private TProjectInfoEntity projectInfo;
    private String wxCode;
    private String wxUnionId;
    private String cacheKey;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getPcId() {
        return pcId;
    }

    public void setPcId(Long pcId) {
        this.pcId = pcId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getDeptOrderNum() {
        return deptOrderNum;
    }

    public void setDeptOrderNum(Integer deptOrderNum) {
        this.deptOrderNum = deptOrderNum;
    }

    public TCompanyInfoEntity getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(TCompanyInfoEntity companyInfo) {
        this.companyInfo = companyInfo;
    }

    public TProjectInfoEntity getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(TProjectInfoEntity projectInfo) {
        this.projectInfo = projectInfo;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
