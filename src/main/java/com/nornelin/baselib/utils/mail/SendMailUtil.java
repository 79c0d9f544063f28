/*
 * Sends a plain-text mail on a worker thread and reports the outcome as a true or false RxBus
 * event under the key RXBUS_MY_CUSTOMER_FEEDBACK. send builds a MailInfo from fixed sender
 * settings plus a host and port read from properties, then passes it to MailSender off the calling
 * thread. The worker sends code 0 or 1 to the shared static handler, which turns it into the
 * event. An empty recipient skips the thread and posts false at once.
 */
package com.nornelin.baselib.utils.mail;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.PropertiesUtil;

/**
 * <p>
 * 发送邮件
 * </p>
 *
 */

public class SendMailUtil {


    private static final String FROM_ADD = "sender@mail.example";
    private static final String FROM_PSW = "YOUR_MAIL_PASSWORD";
    /**
     * Read once when the class is first loaded, so the application context from Utils.getApp must
     * already be available by then.
     */
    private static final String HOST = PropertiesUtil.getProperties(Utils.getApp(), "mailHost");
    private static final String PORT = PropertiesUtil.getProperties(Utils.getApp(), "mailPort");


    public static void send(String title, String content, String to) {

        //创建一封邮件的实例对象
        final MailInfo mailInfo = creatMail(title, content);
        //创建邮件发送者
        final MailSender mailSender = new MailSender();
        //设置邮件接收地址
        mailInfo.setToAddress(to);
        // This check runs after setToAddress, so a null or empty recipient posts false on the
        // caller's thread without creating a sender thread.
        if (StringUtils.isEmpty(mailInfo.getToAddress())) {
            RxBus.getInstance().post("RXBUS_MY_CUSTOMER_FEEDBACK", false);
        } else {
            //发送邮件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The result goes out as a what-code rather than being posted from here, so
                    // subscribers receive it on the handler's thread.
                    if (mailSender.sendTextMail(mailInfo)) {
                        myHandler.sendEmptyMessage(0);
                    } else {//发送失败
                        myHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }

    }


    //发送结果的提示
    static Handler myHandler = new Handler() {
        // Built with the no-argument constructor, the handler is bound to the looper of the thread
        // that first loads this class; codes other than 0 and 1 post nothing.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RxBus.getInstance().post("RXBUS_MY_CUSTOMER_FEEDBACK", true);
                    break;
                case 1:
                    RxBus.getInstance().post("RXBUS_MY_CUSTOMER_FEEDBACK", false);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Every mail logs in with validation, using one account as both login and sender; only the
     * subject and body differ between calls.
     */
    @NonNull
    private static MailInfo creatMail(String title, String detail) {
        //创建一封邮件的实例对象
        final MailInfo mailInfo = new MailInfo();
        //设置邮件服务器地址
        mailInfo.setMailServerHost(HOST);
        //设置端口号
        mailInfo.setMailServerPort(PORT);
        //是否需要身份验证
        mailInfo.setValidate(true);
        //发送者用户名  邮件服务器登陆用户名和密码
        mailInfo.setUserName(FROM_ADD);
        //发送者密码
        mailInfo.setPassword(FROM_PSW);
        //发件人地址
        mailInfo.setFromAddress(FROM_ADD);
        //邮件主题
        mailInfo.setSubject(title);
        //邮件内容
        mailInfo.setContent(detail);
        return mailInfo;
    }


}
