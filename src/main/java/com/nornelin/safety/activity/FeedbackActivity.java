/*
 * Collects feedback text and emails it to support staff. On create, it adds the project or company
 * name to the mail subject. It then loads the SUPPORT_EMAIL dictionary entries into a
 * semicolon-separated address list and subscribes to the "RXBUS_MY_CUSTOMER_FEEDBACK" bus channel.
 * Submitting needs a loaded address list and more than ten characters. It shows a wait-or-leave
 * dialog and calls SendMailUtil.send. A Boolean later posted on the channel closes the dialog. It
 * then either shows success and finishes after one second, or shows a warning. The subscription is
 * removed in onDestroy.
 */
package com.nornelin.safety.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysDictEntity;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.baselib.utils.mail.SendMailUtil;
import com.nornelin.safety.R;
import com.nornelin.safety.base.BaseActivity;
import com.nornelin.safety.service.CommonService;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class FeedbackActivity extends BaseActivity {
    private static final String ITEM_VALUE = "itemValue";
    private static final String PROJECT_NAME = "PROJECT_NAME";
    private static final String SYSTEM_INFO = "SYSTEM_INFO";


    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.feedbackContent)
    EditText feedbackEditText;
    /**
     * Holds the dialog currently shown, either the wait prompt or, after 等待, the progress dialog,
     * so the bus handler can dismiss whichever one is open.
     */
    SweetAlertDialog alertDialog;

    /**
     * Filled in by initEmailList once the dictionary request succeeds. Until then it stays "",
     * which blocks submission.
     */
    String emailAddress = "";
    /**
     * Subject prefix. onCreate appends the project name in full-width brackets, or the company
     * name when no project is set.
     */
    String PRE_TITLE = "智管云工单";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        initToolBar("我要反馈");

        SysUserEntity loginUser = AndroidUtil.getLoginUser();
        // A project takes precedence over a company. With neither, the prefix stays as it is.
        if (loginUser.getProjectInfo() != null) {
            PRE_TITLE = PRE_TITLE + "（" + loginUser.getProjectInfo().getProjectName() + "）";
        } else if (loginUser.getCompanyInfo() != null) {
            PRE_TITLE = PRE_TITLE + "（" + loginUser.getCompanyInfo().getCompanyName() + "）";
        }

        initEmailList();

        registerFeedBack();
    }

    private void registerFeedBack() {
        // context is not declared in this class, so it comes from BaseActivity.
        RxBus.getInstance().register("RXBUS_MY_CUSTOMER_FEEDBACK", Boolean.class).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isSuccess) {
                if (alertDialog != null){
                    alertDialog.dismiss();
                }
                if (isSuccess){
                    SweetAlertDialogUtil.showDialogSuccess(context, "谢谢您的反馈！");

                    // Finishing waits one second on a background thread, so the success dialog is
                    // visible before the activity closes.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                Log.d("Thread", e.getMessage());
                                // Restores the interrupt flag; the activity is still finished
                                // after an interrupt.
                                Thread.currentThread().interrupt();
                            }
                            ((Activity) context).finish();
                        }
                    });
                    thread.start();
                }else {
                    SweetAlertDialogUtil.showDialogWarning(context, "反馈提交失败，请稍后重试");
                }
            }
        });
    }

    private void initEmailList() {
        SysDictEntity sysDictEntity = new SysDictEntity();
        sysDictEntity.setType("SUPPORT_EMAIL");

        RetrofitUtil.commonRequest(context, CommonService.class, "qryDictAll", new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                // Round-trips obj through JSON text, so the result is a Map whatever concrete type
                // the callback received.
                Map<String, Object> result = JSONObject.parseObject(JSONObject.toJSONString(obj), Map.class);
                String code = String.valueOf(result.get("code"));
                if ("0".equals(code)) {
                    // For example, values A and B build "A;B;", and the trailing separator is then
                    // cut off to give "A;B".
                    List<SysDictEntity> emails = JSONObject.parseArray(String.valueOf(result.get("dict")), SysDictEntity.class);
                    for (SysDictEntity email : emails) {
                        emailAddress += (email.getValue() + ";");
                    }
                    if (emailAddress.endsWith(";")) {
                        emailAddress = emailAddress.substring(0, emailAddress.length() - 1);
                    }
                }
            }

            @Override
            public void onFailure(Object errMsg, Throwable throwable) {
                SweetAlertDialogUtil.showDialogWarning(context, "暂时没有支持人员");
            }
        }, sysDictEntity);
    }

    @Override
    protected void onDestroy() {
        // Removing the registration stops later bus posts from reaching this destroyed activity.
        RxBus.getInstance().unregister("RXBUS_MY_CUSTOMER_FEEDBACK");
        super.onDestroy();
    }

    @OnClick(R.id.submitBtn)
    public void submitFeedback(){
        String content = feedbackEditText.getText().toString().trim();
        // An empty list means the dictionary request has not succeeded.
        if (StringUtils.isEmpty(emailAddress)){
            SweetAlertDialogUtil.showDialogWarning(context, "暂时没有支持人员");
        }else if (content.length() > 10){
            alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            alertDialog.setTitleText("提交时间有点长，是否等待提交结果");
            alertDialog.setConfirmText("等待");
            // Confirming swaps the prompt for a non-cancelable progress dialog. It is stored in
            // alertDialog so the bus handler can dismiss it.
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alertDialog.dismiss();
                    alertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    alertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    alertDialog.setTitleText("大约需要30s,请耐心等待");
                    alertDialog.setCancelable(false);
                    alertDialog.setConfirmText("不再等待");
                    alertDialog.show();
                }
            });
            alertDialog.setCancelText("不了！");
            // Cancelling closes the prompt and finishes the activity; the send started below is
            // not stopped.
            alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alertDialog.dismiss();
                    ((Activity) context).finish();
                }
            });
            alertDialog.show();

            // Sending starts right after the prompt is shown, not after the user chooses. The
            // subject is the prefix, then ：, then the user's full name, a hyphen and the mobile
            // number.
            SendMailUtil.send(PRE_TITLE+"："+AndroidUtil.getLoginUser().getFullname()
            +"-"+AndroidUtil.getLoginUser().getMobile(), content, emailAddress);
        }else {
            SweetAlertDialogUtil.showDialogWarning(context, "请您至少输入十个字");
        }
    }
}
