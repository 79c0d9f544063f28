package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * A file to upload or uploaded: its name (key) and where it can be fetched.
 */
public class UploadFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
