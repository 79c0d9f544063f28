package com.nornelin.baselib.widget.imagePicker;

import java.io.Serializable;

/**
 * A picked image: the URL it was uploaded to, the picked file's path and the path of the
 * compressed copy that was uploaded. Images already on the server have only the URL.
 */
public class SelectedImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String filePath;
    private String compressPath;

    public SelectedImage(String url, String filePath, String compressPath) {
        this.url = url;
        this.filePath = filePath;
        this.compressPath = compressPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
