package com.nornelin.module.model;

import java.io.Serializable;

/**
 * One signer of a countersign record and the URL of the signature image. PaintActivity sends it
 * as the body of submitCountersign with countersignId and image set.
 */
public class TProblemCountersignImageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long countersignId;
    private Long userId;
    private String userName;
    private String image;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCountersignId() {
        return countersignId;
    }

    public void setCountersignId(Long countersignId) {
        this.countersignId = countersignId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
