package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A bulletin as shown to its readers. attachmenturl is the "|"-joined image URLs.
 */
public class BulletinInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String attachmenturl;
    private String signaturepicurl;
    private Date sendTime;
    private String senderName;
    private String senderImage;
    private Integer readcount;
    private List<String> receiverName;
    private boolean haveRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachmenturl() {
        return attachmenturl;
    }

    public void setAttachmenturl(String attachmenturl) {
        this.attachmenturl = attachmenturl;
    }

    public String getSignaturepicurl() {
        return signaturepicurl;
    }

    public void setSignaturepicurl(String signaturepicurl) {
        this.signaturepicurl = signaturepicurl;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public Integer getReadcount() {
        return readcount;
    }

    public void setReadcount(Integer readcount) {
        this.readcount = readcount;
    }

    public List<String> getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(List<String> receiverName) {
        this.receiverName = receiverName;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }
}
