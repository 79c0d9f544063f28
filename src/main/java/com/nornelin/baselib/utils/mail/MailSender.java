package com.nornelin.baselib.utils.mail;

import android.util.Log;

import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mails over SMTP with JavaMail. Blocks while sending: call it off the main thread.
 */
public class MailSender {

    private static final String TAG = "MailSender";

    /**
     * Sends the mail as plain text (UTF-8) to the recipients in toAddress (separated by ';' as
     * FeedbackActivity joins them, or ','). True when the server took it.
     */
    public boolean sendTextMail(final MailInfo mailInfo) {
        Authenticator authenticator = null;
        if (mailInfo.isValidate()) {
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
                }
            };
        }
        Session session = Session.getInstance(mailInfo.getProperties(), authenticator);
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(mailInfo.getFromAddress()));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailInfo.getToAddress().replace(';', ',')));
            message.setSubject(mailInfo.getSubject(), "UTF-8");
            message.setSentDate(new Date());
            message.setText(mailInfo.getContent(), "UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Log.e(TAG, "sending the mail failed", e);
            return false;
        }
    }
}
