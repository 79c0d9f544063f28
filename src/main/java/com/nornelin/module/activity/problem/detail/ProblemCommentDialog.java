/*
 * Shows a bottom-anchored dialog for writing either a new comment on a problem, with optional
 * images, or a reply to an existing reply; which one depends on the constructor used. onCreate
 * sets up the window, binds the views and then wires the listeners. The text watcher keeps
 * commentString and the progress ring in step. The submit button routes to submitComment or
 * submitReply, which send an entity through RetrofitUtil to CommentService. On a "0" code they
 * broadcast a refresh over RxBus, clear the input and dismiss. In comment mode, dismiss also
 * broadcasts the current draft text.
 */
package com.nornelin.module.activity.problem.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.nornelin.baselib.bean.TProblemCommentEntity;
import com.nornelin.baselib.bean.TProblemReplyEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.widget.CircularProgressView;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.baselib.widget.imagePicker.ImageViewAdapter;
import com.nornelin.baselib.widget.imagePicker.SelectedImage;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.service.CommentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProblemCommentDialog extends Dialog{

    Context context;

    EditText commentEditText;
    IconView commentChooseImage;
    RecyclerView commentImageList;
    Button commentSubmit;
    CircularProgressView commentProgress;
    LinearLayout commentLayout;
    LinearLayout loading;

    LinearLayout replyLayout;
    TextView replyTargetName;
    TextView replyTargetContent;

    private WaitDialog waitDialog;

    /**
     * Trimmed current input; it is both what gets submitted and what dismiss broadcasts, and ""
     * means there is nothing to submit.
     */
    private String commentString = "";
    /**
     * Scales the progress ring, for example 35 characters gives 35 * 100 / 140 = 25.
     */
    private int maxTextLength = 140; //最多输入字数

    /**
     * Set only by the constructors, so a dialog never switches between comment and reply mode.
     */
    private boolean isComment = true;

    private SysUserEntity loginUser;
    private String problemId;
    private TProblemReplyEntity replyEntity;

    /**
     * Replaced wholesale by setPhotoSelectList; each image URL is joined into the comment's images
     * field at submit time.
     */
    private List<SelectedImage> photoSelectList = new ArrayList<>();
    private ImageViewAdapter photoAdapter;


    /**
     * Comment mode; problemId must parse as a Long and loginUser must be non-null by the time
     * submitComment runs.
     */
    public ProblemCommentDialog(@NonNull Context context, SysUserEntity loginUser, String problemId, ImageViewAdapter photoAdapter) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.loginUser = loginUser;
        this.problemId = problemId;
        this.photoAdapter = photoAdapter;
        isComment = true;
    }

    /**
     * Reply mode; the given entity is later filled with the typed content and sent as-is, so the
     * caller's object is changed.
     */
    public ProblemCommentDialog(@NonNull Context context, TProblemReplyEntity replyEntity) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.replyEntity = replyEntity;
        isComment = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initBase sets the content view before initView looks views up, and
        // initClick needs those views bound.
        initBase();
        initView();
        initClick();
    }

    @Override
    public void dismiss() {
        // After a successful submit commentString has already been reset, so listeners receive ""
        // then; on a plain cancel they receive the unsent draft.
        super.dismiss();
        if (isComment) {
            RxBus.getInstance().post("problemCommentDialogDismiss", commentString );
        }
    }

    public boolean isComment() {
        return isComment;
    }

    public void setPhotoSelectList(List<SelectedImage> photoSelectList) {
        this.photoSelectList = photoSelectList;
    }

    private void initBase() {
        setContentView(R.layout.dialog_problem_bottom_comment);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); //底部显示
        window.setWindowAnimations(R.style.CommentDialog_Animation); //添加动画
        WindowManager.LayoutParams params = window.getAttributes();
        // Matching the parent width stretches the bottom sheet across the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true); //点击外部可关闭对话框
    }

    private void initView() {
        commentEditText = findViewById(R.id.comment_edit_text);
        commentChooseImage = findViewById(R.id.comment_choose_image);
        commentImageList = findViewById(R.id.comment_image_list);
        commentSubmit = findViewById(R.id.comment_submit);
        commentProgress = findViewById(R.id.comment_progress);
        commentLayout = findViewById(R.id.comment_layout);
        loading = findViewById(R.id.loading);
        replyLayout = findViewById(R.id.reply_layout);
        replyTargetName = findViewById(R.id.reply_target_name);
        replyTargetContent = findViewById(R.id.reply_target_content);

        //获取焦点
        setOnShowListener((dialog) -> commentEditText.requestFocus());
        //弹出键盘
        commentEditText.setOnFocusChangeListener((view, b) -> getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE));

        initCommentImageView();
        initReplyInfo();
        hideLoading();
    }

    private void initCommentImageView() {
        // Images are only offered in comment mode with an adapter, laid out five per row.
        if (!isComment || this.photoAdapter == null) {
            commentImageList.setVisibility(View.GONE);
            return;
        }
        commentImageList.setVisibility(View.VISIBLE);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false);
        commentImageList.setLayoutManager(manager);
        commentImageList.setAdapter(photoAdapter);
    }

    private void initReplyInfo() {
        // The reply target header appears only in reply mode with a non-null entity.
        if (isComment || replyEntity == null) {
            replyLayout.setVisibility(View.GONE);
            return;
        }
        replyLayout.setVisibility(View.VISIBLE);
        replyTargetName.setText(replyEntity.getTargetFullname());
        replyTargetContent.setText(replyEntity.getTargetContent());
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
                // Trimming makes whitespace-only input count as empty, which blocks submission.
                commentString = s.toString().trim();
                // Reaching exactly maxTextLength warns and pins the ring at 100; otherwise integer
                // division floors the percent, so 1 character shows 0.
                if(!StringUtils.isEmpty(commentString) && commentString.length() == maxTextLength){
                    ToastUtils.showLong("最多可输入" + maxTextLength + "字");
                    commentProgress.setProgress(100);
                }else {
                    commentProgress.setProgress(commentString.length() * 100 / maxTextLength);
                }

            }
        });

        commentSubmit.setOnClickListener(view -> {
            // Blank input never reaches the network.
            if (StringUtils.isEmpty(commentString)) {
                ToastUtils.showLong("不能提交空内容！");
            } else {
                if (isComment) {
                    submitComment();
                } else {
                    submitReply();
                }
            }
        });
        commentProgress.setOnClickListener(view -> {
            ToastUtils.showLong("已输入" + commentString.length() + "/" + maxTextLength);
        });
    }

    /**
     * Retargets an open dialog to another reply and redraws the header; in comment mode the header
     * stays hidden.
     */
    public void refreshReplyEntity(TProblemReplyEntity replyEntity) {
        this.replyEntity = replyEntity;
        initReplyInfo();
    }

    private void submitComment() {
        showLoading();
        TProblemCommentEntity commentEntity = new TProblemCommentEntity();
        // Long.valueOf throws NumberFormatException if problemId is not numeric, and the loading
        // panel would then stay shown.
        commentEntity.setProblemId(Long.valueOf(problemId));
        commentEntity.setContent(commentString);
        commentEntity.setCommentUid(loginUser.getUserId());
        commentEntity.setCommentFullname(loginUser.getFullname());
        commentEntity.setCommentHeaderImage(loginUser.getHeaderImage());

        // With URLs a and b the buffer becomes "a,b," and the substring cuts the trailing comma to
        // give "a,b"; an empty or null list leaves images unset.
        if (photoSelectList != null && !photoSelectList.isEmpty()) {
            StringBuffer photoStringBuffer = new StringBuffer();
            for (SelectedImage image : photoSelectList) {
                photoStringBuffer.append(image.getUrl());
                photoStringBuffer.append(",");
            }
            String temp = photoStringBuffer.toString();
            if (temp.contains(",")) {
                temp = temp.substring(0, temp.lastIndexOf(","));
            }
            commentEntity.setImages(temp);
        }

        RetrofitUtil.commonRequest(context, CommentService.class, "saveProblemComment", new CallBack() {
            @Override
            public void onSuccess(Object response) {
                Map body = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                // Comparing the code as a string accepts either a numeric 0 or the string "0" from
                // the server.
                if ("0".equals(String.valueOf(body.get("code")))) {
                    // Tells other screens to reload the problem's comment list.
                    RxBus.getInstance().post("projectRefreshProblemComment", "");
                    commentString = "";
                    commentEditText.setHint("评论");
                    // Clearing the text fires afterTextChanged again, which also resets
                    // commentString and the ring.
                    commentEditText.setText("");
                    commentProgress.setProgress(0);

                    ToastUtils.showShort("评论成功！");
                    // Dismissing after the reset means the dismiss broadcast carries "".
                    ProblemCommentDialog.this.dismiss();
                } else {
                    ToastUtils.showLong(String.valueOf(body.get("msg")));
                }
                // Runs on both branches, so after a server-side error the input comes back for a
                // retry.
                hideLoading();
            }

            @Override
            public void onFailure(Object response, Throwable t) {
                try {
                    // If the response is not a Map, the cast throws; if it is null, get throws.
                    // Either way the catch shows the generic message.
                    Map body = (Map) response;
                    if (body.get("msg") != null && !StringUtils.isEmpty(String.valueOf(body.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(body.get("msg")));
                    } else {
                        ToastUtils.showLong("评论出错，请检查网络");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("评论出错，请稍后再试");
                }
                hideLoading();
            }
        }, commentEntity);
    }

    private void submitReply() {
        showLoading();
        // Without a target entity nothing is sent; the loading panel flashes and is hidden again.
        if (replyEntity == null) {
            hideLoading();
            return;
        }
        // Only the content is set here; the target fields shown in the header come from the
        // caller's entity.
        replyEntity.setContent(commentString);

        RetrofitUtil.commonRequest(context, CommentService.class, "saveProblemReply", new CallBack() {
            @Override
            public void onSuccess(Object response) {
                Map body = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                if ("0".equals(String.valueOf(body.get("code")))) {
                    // The same refresh event as for comments, so one listener covers both kinds of
                    // post.
                    RxBus.getInstance().post("projectRefreshProblemComment", "");
                    commentString = "";
                    commentEditText.setHint("评论");
                    commentEditText.setText("");
                    commentProgress.setProgress(0);

                    ToastUtils.showShort("回复成功！");
                    ProblemCommentDialog.this.dismiss();
                } else {
                    ToastUtils.showLong(String.valueOf(body.get("msg")));
                }
                hideLoading();
            }

            @Override
            public void onFailure(Object response, Throwable t) {
                try {
                    Map body = (Map) response;
                    if (body.get("msg") != null && !StringUtils.isEmpty(String.valueOf(body.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(body.get("msg")));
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
        // INVISIBLE rather than GONE keeps the input panel's space while the loading panel shows.
        commentLayout.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        commentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A separate full-screen wait dialog; any earlier one is dismissed first so only one stays
     * tracked.
     */
    public void showDialogLoading() {

        if (waitDialog != null) {
            waitDialog.dismiss();
        }

        waitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    public void dismissDialogLoading() {
        // The reference is kept after dismissing, so a later showDialogLoading dismisses it again
        // before creating a new one.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
