/*
 * Mutable data holder for one problem record and its query parameters: callers fill it through the
 * setters and read it back through the getters, and no field is computed from another. The one
 * piece of logic is getExpireTimeDisplay, which formats expireTime on demand. Several facts are
 * stored more than once in different forms, such as an id, a display string and a user object, or
 * a Date next to a String. The class never syncs these copies, so whoever fills the entity must
 * keep them consistent.
 */
package com.nornelin.baselib.bean;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.widget.imageShow.ShowedImage;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Besides these fields, instances also carry whatever Page declares. Because the class is
 * Serializable, Java serialization of an instance throws NotSerializableException if any
 * non-transient field holds an object that is not serializable, and that includes the nested user,
 * project, risk-point and image objects.
 */
public class TProblemsEntity extends Page implements Serializable {
    /**
     * The id is a String here, while projectId, areaId and the other references are Long or
     * Integer, so callers must not assume one numeric id type across the entity.
     */
    private String id;
    private String itemsDesc;
    private String problemName;
    private Integer itemsId;
    private Long projectId;
    private String problemDesc;
    private String problemRequire;
    private String riskPointDisplay;
    private Long riskPointId;
    private Long areaId;
    private String areaDisplay;
    /**
     * This nested object is held independently of riskPointId and riskPointDisplay above; setting
     * one never fills or checks the others.
     */
    private TRiskPointEntity riskPointInfo;
    /**
     * This raw images string is kept apart from imagesList, problemImageList and originThumbnail,
     * and no getter or setter here parses or rebuilds one from another.
     */
    private String images;
    private Long laborTeamId;
    private String laborTeamDisplay;
    private String forfeit;
    private String score;
    private String category;
    /**
     * The creator is represented four ways: this id, problemCreatorDisplay, problemCreatorUser and
     * sysUserEntity further down. Each has its own setter, so a caller that changes one must
     * update the rest itself.
     */
    private Long problemCreator;
    private String problemCreatorDisplay;
    private SysUserEntity problemCreatorUser;
    /**
     * createTime and createTimeStr are separate fields; setting the Date does not refresh the
     * String, and the reverse does not hold either.
     */
    private Date createTime;
    private String createTimeStr;
    private String notifyPerson;
    private String notifyPersonDisplay;
    /**
     * problemSolver, problemSolverDisplay and solverUserEntity describe the same role but are
     * stored and set independently. The checker fields and checkerUserEntity follow the same
     * pattern.
     */
    private String problemSolver;
    private String problemSolverDisplay;
    private Integer status;
    /**
     * Only this Date feeds getExpireTimeDisplay; expireTimeStr is a separate String that the
     * display getter never reads.
     */
    private Date expireTime;
    private String expireTimeStr;
    private String solutionDesc;
    private String solutionImages;
    private Date solutionTime;
    private String areaDetail;
    private String recheckDesc;
    private String problemChecker;
    private String problemCheckerDisplay;
    private String problemLinker;
    /**
     * The primitive boolean defaults to false when unset, unlike the nullable Integer fields.
     * Under JavaBean naming the accessors isExpire/setExpire expose it as a property named
     * "expire", not "isExpire".
     */
    private boolean isExpire;
    private String recheckImages;
    /**
     * With Jackson, this Date is written and read as text in the given pattern, interpreted in
     * GMT+8 whatever the JVM zone is. For example, an instant of 00:30 UTC appears as 08:30. Date
     * fields without this annotation use Jackson's default handling instead.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date recheckTime;
    private Integer delFlag;
    private Integer rejectType;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
    private String problemType;
    /**
     * startTime and endTime are plain Strings, and nothing here parses or validates them, so their
     * format is whatever the caller supplies.
     */
    private String startTime;
    private String endTime;
    /**
     * This field has no access modifier, so code in the same package can reach it directly and
     * bypass the getter and setter.
     */
    List<String> imagesList;
    private Integer level;
    private String stress;
    private Long companyId;
    /**
     * expireStatus is stored independently of isExpire and expireTime; no method here derives it
     * from either.
     */
    private Integer expireStatus;


    private List<ShowedImage> problemImageList;//照片列表包含照片本地类型


    private String search;//查询字段
    
    
    private List<String> originThumbnail;//原图缩略图列表
    private List<String> solutionThumbnail;//完成图缩略图列表
    //创建人
    private SysUserEntity sysUserEntity;
    //工程
    private TProjectInfoEntity projectInfoEntity;
    //解决人
    private SysUserEntity solverUserEntity;
    //复查人
    private SysUserEntity checkerUserEntity;


    public String getStress() {
        return stress;
    }

    public void setStress(String stress) {
        this.stress = stress;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }


    public Integer getItemsId() {
        return itemsId;
    }

    public void setItemsId(Integer itemsId) {
        this.itemsId = itemsId;
    }


    public String getItemsDesc() {
        return itemsDesc;
    }

    public void setItemsDesc(String itemsDesc) {
        this.itemsDesc = itemsDesc;
    }


    public String getProblemName() {
        return problemName;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    /**
     * The stored list itself is returned, not a copy, so changes made through the result also
     * change this entity.
     */
    public List<ShowedImage> getProblemImageList() {
        return problemImageList;
    }

    public void setProblemImageList(List<ShowedImage> problemImageList) {
        this.problemImageList = problemImageList;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }


    public String getProblemRequire() {
        return problemRequire;
    }

    public void setProblemRequire(String problemRequire) {
        this.problemRequire = problemRequire;
    }


    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAreaDisplay() {
        return areaDisplay;
    }

    public void setAreaDisplay(String areaDisplay) {
        this.areaDisplay = areaDisplay;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }


    public Long getLaborTeamId() {
        return laborTeamId;
    }

    public void setLaborTeamId(Long laborTeamId) {
        this.laborTeamId = laborTeamId;
    }


    public String getLaborTeamDisplay() {
        return laborTeamDisplay;
    }

    public void setLaborTeamDisplay(String laborTeamDisplay) {
        this.laborTeamDisplay = laborTeamDisplay;
    }


    public String getForfeit() {
        return forfeit;
    }

    public void setForfeit(String forfeit) {
        this.forfeit = forfeit;
    }


    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public Long getProblemCreator() {
        return problemCreator;
    }

    public void setProblemCreator(Long problemCreator) {
        this.problemCreator = problemCreator;
    }


    public String getProblemCreatorDisplay() {
        return problemCreatorDisplay;
    }

    public void setProblemCreatorDisplay(String problemCreatorDisplay) {
        this.problemCreatorDisplay = problemCreatorDisplay;
    }

    public SysUserEntity getProblemCreatorUser() {
        return problemCreatorUser;
    }

    public void setProblemCreatorUser(SysUserEntity problemCreatorUser) {
        this.problemCreatorUser = problemCreatorUser;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getNotifyPerson() {
        return notifyPerson;
    }

    public void setNotifyPerson(String notifyPerson) {
        this.notifyPerson = notifyPerson;
    }


    public String getNotifyPersonDisplay() {
        return notifyPersonDisplay;
    }

    public void setNotifyPersonDisplay(String notifyPersonDisplay) {
        this.notifyPersonDisplay = notifyPersonDisplay;
    }


    public String getProblemSolver() {
        return problemSolver;
    }

    public void setProblemSolver(String problemSolver) {
        this.problemSolver = problemSolver;
    }


    public String getProblemSolverDisplay() {
        return problemSolverDisplay;
    }

    public void setProblemSolverDisplay(String problemSolverDisplay) {
        this.problemSolverDisplay = problemSolverDisplay;
    }


    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public Date getExpireTime() {
        return expireTime;
    }


    /**
     * The value is built from expireTime at call time with the pattern yyyy-MM-dd HH:mm:ss through
     * DateUtils.formatDateToString, so it always reflects the current Date. Under Jackson's
     * default getter detection this getter also adds a derived "expireTimeDisplay" property to
     * serialized output.
     */
    public String getExpireTimeDisplay() {
        if (expireTime != null) {
            return DateUtils.formatDateToString(expireTime, "yyyy-MM-dd HH:mm:ss");
        }
        // A missing expireTime yields an empty string rather than null, so callers can show the
        // result without a null check.
        return "";
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTimeStr() {
        return expireTimeStr;
    }

    public void setExpireTimeStr(String expireTimeStr) {
        this.expireTimeStr = expireTimeStr;
    }

    public String getSolutionDesc() {
        return solutionDesc;
    }

    public void setSolutionDesc(String solutionDesc) {
        this.solutionDesc = solutionDesc;
    }


    public String getSolutionImages() {
        return solutionImages;
    }

    public void setSolutionImages(String solutionImages) {
        this.solutionImages = solutionImages;
    }

    public Date getSolutionTime() {
        return solutionTime;
    }

    public void setSolutionTime(Date solutionTime) {
        this.solutionTime = solutionTime;
    }

    public String getAreaDetail() {
        return areaDetail;
    }

    public void setAreaDetail(String areaDetail) {
        this.areaDetail = areaDetail;
    }

    public String getRecheckDesc() {
        return recheckDesc;
    }

    public void setRecheckDesc(String recheckDesc) {
        this.recheckDesc = recheckDesc;
    }

    public String getProblemChecker() {
        return problemChecker;
    }

    public void setProblemChecker(String problemChecker) {
        this.problemChecker = problemChecker;
    }

    public String getProblemCheckerDisplay() {
        return problemCheckerDisplay;
    }

    public void setProblemCheckerDisplay(String problemCheckerDisplay) {
        this.problemCheckerDisplay = problemCheckerDisplay;
    }

    public String getProblemLinker() {
        return problemLinker;
    }

    public void setProblemLinker(String problemLinker) {
        this.problemLinker = problemLinker;
    }

    public boolean isExpire() {
        return isExpire;
    }

    /**
     * The setter writes the field without "this." because its parameter is named expire, which
     * does not shadow isExpire.
     */
    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public String getRecheckImages() {
        return recheckImages;
    }

    public void setRecheckImages(String recheckImages) {
        this.recheckImages = recheckImages;
    }

    /**
     * The value is returned as stored. The pattern and zone from the field's JsonFormat apply only
     * during Jackson conversion, not to this accessor.
     */
    public Date getRecheckTime() {
        return recheckTime;
    }

    public void setRecheckTime(Date recheckTime) {
        this.recheckTime = recheckTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public Integer getRejectType() {
        return rejectType;
    }

    public void setRejectType(Integer rejectType) {
        this.rejectType = rejectType;
    }

    /**
     * As with recheckTime, the annotation on the field sets the JSON text form in GMT+8; the Date
     * itself holds an absolute instant.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getProblemType() {
        return problemType;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    /**
     * The returned list is the same object the setter received, so an edit by either party is
     * visible to the other.
     */
    public List<String> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<String> imagesList) {
        this.imagesList = imagesList;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    /**
     * originThumbnail and solutionThumbnail are caller-filled lists; nothing in this class builds
     * them from images or solutionImages.
     */
    public List<String> getOriginThumbnail() {
        return originThumbnail;
    }

    public void setOriginThumbnail(List<String> originThumbnail) {
        this.originThumbnail = originThumbnail;
    }

    public List<String> getSolutionThumbnail() {
        return solutionThumbnail;
    }

    public void setSolutionThumbnail(List<String> solutionThumbnail) {
        this.solutionThumbnail = solutionThumbnail;
    }

    public SysUserEntity getSysUserEntity() {
        return sysUserEntity;
    }

    public void setSysUserEntity(SysUserEntity sysUserEntity) {
        this.sysUserEntity = sysUserEntity;
    }

    /**
     * projectInfoEntity is held separately from projectId, so the two can disagree unless the
     * caller sets both.
     */
    public TProjectInfoEntity getProjectInfoEntity() {
        return projectInfoEntity;
    }

    public void setProjectInfoEntity(TProjectInfoEntity projectInfoEntity) {
        this.projectInfoEntity = projectInfoEntity;
    }


    public SysUserEntity getSolverUserEntity() {
        return solverUserEntity;
    }

    public void setSolverUserEntity(SysUserEntity solverUserEntity) {
        this.solverUserEntity = solverUserEntity;
    }

    public SysUserEntity getCheckerUserEntity() {
        return checkerUserEntity;
    }

    public void setCheckerUserEntity(SysUserEntity checkerUserEntity) {
        this.checkerUserEntity = checkerUserEntity;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(Integer expireStatus) {
        this.expireStatus = expireStatus;
    }


    public Long getRiskPointId() {
        return riskPointId;
    }

    public void setRiskPointId(Long riskPointId) {
        this.riskPointId = riskPointId;
    }

    public String getRiskPointDisplay() {
        return riskPointDisplay;
    }

    public void setRiskPointDisplay(String riskPointDisplay) {
        this.riskPointDisplay = riskPointDisplay;
    }

    /**
     * riskPointInfo is returned as the stored reference, so changes made through it affect this
     * entity's nested object.
     */
    public TRiskPointEntity getRiskPointInfo() {
        return riskPointInfo;
    }

    public void setRiskPointInfo(TRiskPointEntity riskPointInfo) {
        this.riskPointInfo = riskPointInfo;
    }
}
