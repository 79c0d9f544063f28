package com.nornelin.module.model;

import com.nornelin.baselib.bean.Page;
import com.nornelin.baselib.bean.TProblemsEntity;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A countersign record (会签) with its problems and its signed / unsigned people. As a query body
 * signStatus null = all, 0 = to sign, 1 = signed.
 */
public class TProblemCountersignEntity extends Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String creatorUserName;
    private Date createTime;
    private String leaderNames;
    /** 0 = 进行中 */
    private Integer status;
    private Integer signatureNum;
    private Integer unSignatureNum;
    private List<TProblemCountersignImageEntity> signatureList;
    private List<TProblemCountersignImageEntity> unSignatureList;
    private List<TProblemsEntity> problemList;
    private Integer signStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public void setCreatorUserName(String creatorUserName) {
        this.creatorUserName = creatorUserName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLeaderNames() {
        return leaderNames;
    }

    public void setLeaderNames(String leaderNames) {
        this.leaderNames = leaderNames;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSignatureNum() {
        return signatureNum;
    }

    public void setSignatureNum(Integer signatureNum) {
        this.signatureNum = signatureNum;
    }

    public Integer getUnSignatureNum() {
        return unSignatureNum;
    }

    public void setUnSignatureNum(Integer unSignatureNum) {
        this.unSignatureNum = unSignatureNum;
    }

    public List<TProblemCountersignImageEntity> getSignatureList() {
        return signatureList;
    }

    public void setSignatureList(List<TProblemCountersignImageEntity> signatureList) {
        this.signatureList = signatureList;
    }

    public List<TProblemCountersignImageEntity> getUnSignatureList() {
        return unSignatureList;
    }

    public void setUnSignatureList(List<TProblemCountersignImageEntity> unSignatureList) {
        this.unSignatureList = unSignatureList;
    }

    public List<TProblemsEntity> getProblemList() {
        return problemList;
    }

    public void setProblemList(List<TProblemsEntity> problemList) {
        this.problemList = problemList;
    }

    public Integer getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(Integer signStatus) {
        this.signStatus = signStatus;
    }
}
