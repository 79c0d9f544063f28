package com.nornelin.baselib.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A new bulletin to send: text, attachments, validity and receivers (ids with their types).
 */
public class BulletinSendVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String attachmenturl;
    private String signaturepicurl;
    private Date beginDate;
    private Date endDate;
    private Integer owerreceive;
    private List<String> receiver;
    private List<String> receiverType;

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

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getOwerreceive() {
        return owerreceive;
    }

    public void setOwerreceive(Integer owerreceive) {
        this.owerreceive = owerreceive;
    }

    public List<String> getReceiver() {
        return receiver;
    }

    public void setReceiver(List<String> receiver) {
        this.receiver = receiver;
    }

    public List<String> getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(List<String> receiverType) {
        this.receiverType = receiverType;
    }
}
