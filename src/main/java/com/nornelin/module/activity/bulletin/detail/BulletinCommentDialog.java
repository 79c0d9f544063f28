/*
 * A bottom-anchored dialog that lets the user write either a new comment on a bulletin or a reply
 * to an existing comment; the constructor used fixes the mode. onCreate inflates the layout, looks
 * up the views and wires the listeners. Every edit keeps commentString in sync and updates a
 * circular progress view against the 140-character figure. Submitting sends the text through
 * RetrofitUtil to BulletinService. While the request runs, a loading panel replaces the input
 * area. On a success code it posts a refresh event on RxBus, clears the input and closes itself.
 */
package com.nornelin.module.activity.bulletin.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.widget.CircularProgressView;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.model.BulletinCommentEntity;
import com.nornelin.module.model.BulletinReplyEntity;
import com.nornelin.module.service.BulletinService;

import java.util.Map;

public class BulletinCommentDialog extends Dialog {

    EditText commentEditText;

    Button commentSubmit;

    CircularProgressView commentProgress;

    LinearLayout commentLayout;

    LinearLayout loading;

    LinearLayout replyLayout;

    TextView replyTargetName;

    TextView replyTargetContent;

    private Context context;

    /**
     * Trimmed copy of the input, rewritten on every edit; submit, the progress toast and the
     * dismiss event all read this rather than the EditText.
     */
    private String commentString = "";

    private SysUserEntity loginUser;

    private String bulletinId;

    private BulletinReplyEntity replyEntity;

    private WaitDialog waitDialog;

    /**
     * The shown code uses this only to scale the progress view and build the toasts; nothing here
     * stops typing past it.
     */
    private int maxTextLength = 140;

    /**
     * Chooses between submitComment and submitReply, whether the reply header is shown, and
     * whether dismiss broadcasts the draft text.
     */
    private boolean isComment = true;

    /**
     * Comment mode: the user supplies the author id, name and avatar that submitComment copies
     * into the new entity.
     */
    public BulletinCommentDialog(@NonNull Context context, SysUserEntity user, String bulletinId) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.loginUser = user;
        this.bulletinId = bulletinId;
        this.isComment = true;
    }

    /**
     * Reply mode leaves loginUser and bulletinId null, which is fine because only submitReply can
     * run in this mode and it reads neither.
     */
    public BulletinCommentDialog(@NonNull Context context, BulletinReplyEntity replyEntity) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.replyEntity = replyEntity;
        this.isComment = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initBase must set the content view before initView can find the
        // views, and initClick attaches listeners to those views.
        initBase();
        initView();
        initClick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // In comment mode the current draft goes out with the dismiss event. After a successful
        // submit, commentString has already been reset, so listeners then receive an empty string.
        if (isComment) {
            RxBus.getInstance().post("RXBU_BULLETIN_COMMENT_DIALOG_DISMISS", commentString);
        }
    }

    public boolean isComment() {
        return isComment;
    }

    private void initBase() {
        setContentView(R.layout.dialog_bulletin_bottom_comment);
        Window window = this.getWindow();
        // Bottom gravity plus MATCH_PARENT width makes the dialog span the screen width along the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommentDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        this.commentEditText = this.findViewById(R.id.comment_edit_text);
        this.commentSubmit = this.findViewById(R.id.comment_submit);
        this.commentProgress = this.findViewById(R.id.comment_progress);
        this.commentLayout = this.findViewById(R.id.comment_layout);
        this.loading = this.findViewById(R.id.loading);
        this.replyLayout = this.findViewById(R.id.reply_layout);
        this.replyTargetName = this.findViewById(R.id.reply_target_name);
        this.replyTargetContent = this.findViewById(R.id.reply_target_content);
        // Focusing the input when the dialog appears, together with the focus listener below,
        // brings up the soft keyboard without an extra tap.
        this.setOnShowListener(dialog -> this.commentEditText.requestFocus());
        // The focus flag is ignored, so the keyboard is forced visible on both gaining and losing
        // focus.
        this.commentEditText.setOnFocusChangeListener((view, b) -> this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE));
        initReplyInfo();
        // Starts with the input area visible and the loading panel hidden.
        hideLoading();
    }

    private void initReplyInfo() {
        // With no reply target, even in reply mode, the header stays hidden instead of showing
        // empty text.
        if (isComment || replyEntity == null) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            replyTargetName.setText(replyEntity.getTargetFullname());
            replyTargetContent.setText(replyEntity.getTargetContent());
        }
    }

    private void initClick() {
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means surrounding spaces don't count toward the length, and
                // whitespace-only input becomes empty and is rejected on submit.
                commentString = s.toString().trim();
                // Reaching exactly 140 characters shows the limit toast and pins the progress at
                // 100.
                if (!StringUtils.isEmpty(commentString) && commentString.length() == maxTextLength) {
                    ToastUtils.showLong("最多可输入" + maxTextLength + "字");
                    commentProgress.setProgress(100);
                } else {
                    // Integer percentage, e.g. 35 chars gives 35*100/140 = 25, and a single char
                    // gives 0.
                    int progress = commentString.length() * 100 / maxTextLength;
                    commentProgress.setProgress(progress);
                }
            }
        });
        commentSubmit.setOnClickListener(v -> {
            // Empty input gets a toast and no request.
            if (StringUtils.isEmpty(commentString)) {
                ToastUtils.showLong("不能提交空内容！");
            } else {
                if (this.isComment) {
                    this.submitComment();
                } else {
                    this.submitReply();
                }
            }
        });
        commentProgress.setOnClickListener(v -> ToastUtils.showLong("已输入" + commentString.length() + "/" + maxTextLength));
    }

    /**
     * Lets the host reuse one dialog for another reply target by swapping the entity and redrawing
     * the header.
     */
    public void refreshReplyEntity(BulletinReplyEntity replyEntity) {
        this.replyEntity = replyEntity;
        initReplyInfo();
    }

    private void submitComment() {
        showLoading();
        BulletinCommentEntity commentEntity = new BulletinCommentEntity();
        commentEntity.setBulletinId(bulletinId);
        commentEntity.setContent(commentString);
        commentEntity.setCommentUid(loginUser.getUserId());
        commentEntity.setCommentFullname(loginUser.getFullname());
        commentEntity.setCommentHeaderImage(loginUser.getHeaderImage());
        RetrofitUtil.commonRequest(context, BulletinService.class, "saveBulletinComment", new CallBack() {
            @Override
            public void onSuccess(Object response) {
                // Round-tripping the response through JSON yields a Map whatever type the callback
                // delivered. The code is compared as a string, so numeric 0 and "0" both count as
                // success.
                Map map = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                if ("0".equals(String.valueOf(map.get("code")))) {
                    RxBus.getInstance().post("RXBUS_REFRESH_BULLETIN_COMMENT", "");
                    // The draft is cleared before dismiss so the dismiss event and any reopen of
                    // this instance start empty.
                    commentString = "";
                    commentEditText.setHint("评论");
                    commentEditText.setText("");
                    commentProgress.setProgress(0);
                    ToastUtils.showShort("评论成功！");
                    dismiss();
                } else {
                    // On a non-zero code the server message is shown and the dialog stays open
                    // with the text kept for a retry.
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                }
                hideLoading();
            }

            @Override
            public void onFailure(Object response, Throwable throwable) {
                try {
                    // A response that is not a Map throws ClassCastException, and a null one
                    // throws NullPointerException. Both land in the catch and get the generic
                    // toast.
                    Map map = (Map) response;
                    if (map.get("msg") != null && !StringUtils.isEmpty(String.valueOf(map.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(map.get("msg")));
                    } else {
                        ToastUtils.showLong("评论出错，请检查网络");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("评论出错，请稍后再试");
                }
                // Runs on every failure path so the input area always comes back.
                hideLoading();
            }
        }, commentEntity);
    }

    private void submitReply() {
        showLoading();
        // The loading panel was shown first, so it has to be hidden again before bailing out with
        // no target.
        if (replyEntity == null) {
            hideLoading();
            return;
        }
        // Writes the text into the caller's reply entity itself; the target fields already on it
        // are sent unchanged.
        replyEntity.setContent(commentString);
        RetrofitUtil.commonRequest(context, BulletinService.class, "saveBulletinReply", new CallBack() {
            @Override
            public void onSuccess(Object response) {
                Map map = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                if ("0".equals(String.valueOf(map.get("code")))) {
                    RxBus.getInstance().post("RXBUS_REFRESH_BULLETIN_COMMENT", "");
                    commentString = "";
                    commentEditText.setHint("评论");
                    commentEditText.setText("");
                    commentProgress.setProgress(0);
                    ToastUtils.showShort("回复成功！");
                    dismiss();
                } else {
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                }
                hideLoading();
            }

            @Override
            public void onFailure(Object response, Throwable throwable) {
                try {
                    Map map = (Map) response;
                    if (map.get("msg") != null && !StringUtils.isEmpty(String.valueOf(map.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(map.get("msg")));
                    } else {
                        ToastUtils.showLong("回复出错，请检查网络");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("回复出错，请稍后再试");
                }
                hideLoading();
            }
        }, replyEntity);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the input area's space while hidden, while the loading panel uses GONE
        // when hidden.
        commentLayout.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        commentLayout.setVisibility(View.VISIBLE);
    }

    public void showDialogLoading() {
        // Any earlier wait dialog is closed first so only one is tracked and none is left orphaned
        // on screen.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    public void dismissDialogLoading() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
