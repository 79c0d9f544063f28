package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A comment on a problem. images is the "|"-joined image URLs, imageList the same URLs as a list.
 * createTimeDisplay and highLight are for display only.
 */
public class TProblemCommentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long problemId;
    private Long commentUid;
    private String commentFullname;
    private String commentHeaderImage;
    private String content;
    private String images;
    private List<String> imageList;
    private Date createTime;
    private String createTimeDisplay;
    private boolean highLight;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProblemId() {
        return problemId;
    }

    public void setProblemId(Long problemId) {
        this.problemId = problemId;
    }

    public Long getCommentUid() {
        return commentUid;
    }

    public void setCommentUid(Long commentUid) {
        this.commentUid = commentUid;
    }

    public String getCommentFullname() {
        return commentFullname;
    }

    public void setCommentFullname(String commentFullname) {
        this.commentFullname = commentFullname;
    }

    public String getCommentHeaderImage() {
        return commentHeaderImage;
    }

    public void setCommentHeaderImage(String commentHeaderImage) {
        this.commentHeaderImage = commentHeaderImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeDisplay() {
        return createTimeDisplay;
    }

    public void setCreateTimeDisplay(String createTimeDisplay) {
        this.createTimeDisplay = createTimeDisplay;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }
}
