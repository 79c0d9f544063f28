package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * A network video recorder that cameras are reached through: address, port and login, and its
 * cloud serial number (deviceCode) for Ezviz devices.
 */
public class NvrBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long nvrId;
    private String name;
    private String domain;
    private String servicePort;
    private String userName;
    private String password;
    private String deviceCode;

    public Long getNvrId() {
        return nvrId;
    }

    public void setNvrId(Long nvrId) {
        this.nvrId = nvrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getServicePort() {
        return servicePort;
    }

    public void setServicePort(String servicePort) {
        this.servicePort = servicePort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
