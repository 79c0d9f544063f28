/*
 * Holds one mail's server address, sender, recipients, login and text as plain mutable fields.
 * getProperties turns host, port and the validate flag into the session settings that MailSender
 * passes to JavaMail. userName and password are read only by MailSender's authenticator, and only
 * when validate is true.
 */
package com.nornelin.baselib.utils.mail;

import java.util.Properties;

/**
 * One text mail and the SMTP server that sends it.
 */
public class MailInfo {

    private String mailServerHost;
    /**
     * Port 25 is used unless setMailServerPort is called.
     */
    private String mailServerPort = "25";
    private String fromAddress;
    /**
     * May list several addresses separated by ';' or ','; MailSender turns each ';' into ','
     * before parsing.
     */
    private String toAddress;
    private String userName;
    private String password;
    /**
     * The same flag sets mail.smtp.auth and decides whether MailSender builds an authenticator;
     * false means the mail is sent without a login.
     */
    private boolean validate = false;
    private String subject;
    private String content;

    /**
     * The JavaMail session settings for this mail's server.
     */
    public Properties getProperties() {
        Properties properties = new Properties();
        // Properties extends Hashtable, which rejects a null value, so the host must be set before
        // this is called.
        properties.put("mail.smtp.host", this.mailServerHost);
        properties.put("mail.smtp.port", this.mailServerPort);
        // The flag is stored as the string "true" or "false" because session settings are read as
        // strings.
        properties.put("mail.smtp.auth", validate ? "true" : "false");
        return properties;
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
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

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
