package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Marks a bulletin as read by a user.
 */
public class TBulletinReadlogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String bulletinId;
    private Long userId;
    private Date readTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(String bulletinId) {
        this.bulletinId = bulletinId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }
}
