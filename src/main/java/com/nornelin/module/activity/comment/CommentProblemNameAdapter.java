/*
 * Feeds a RecyclerView with rows for either the user's problem comments or problem replies, and
 * the constructor used picks the mode, which stays fixed in isComment. Each row shows the author's
 * avatar, name, time, text and the problem description. Tapping the avatar or name opens a
 * UserInfoDialog, and tapping the text or the problem block starts ProblemDetailCommentActivity
 * with ids as extras. For rows written by the logged-in user a delete action appears; it asks for
 * confirmation, calls a CommentService method through RetrofitUtil and, on success, posts an RxBus
 * event whose topic depends on type. setCommentList and addCommentList replace or append data only
 * for the list that matches the mode.
 */
package com.nornelin.module.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.MyCommentBO;
import com.nornelin.baselib.bean.MyReplyBO;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TProblemCommentEntity;
import com.nornelin.baselib.bean.TProblemReplyEntity;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.module.service.CommentService;
import com.nornelin.module.widget.UserInfoDialog;

import java.util.List;
import java.util.Map;

public class CommentProblemNameAdapter extends RecyclerView.Adapter<CommentProblemNameAdapter.ProblemViewHolder> {
    private Context context;
    private List<MyCommentBO> commentBOList;
    private List<MyReplyBO> replyBOList;
    private LayoutInflater layoutInflater;
    /**
     * Compared by user id against each row's author to decide whether the delete action is
     * offered, so it must be non-null before any row binds.
     */
    private SysUserEntity loginUser;

    /**
     * Selects which of the two lists backs the adapter; only the list for the current mode is ever
     * read, the other stays null from construction.
     */
    private boolean isComment = true;
    /**
     * Only read after a successful delete: "reply" and "problem" choose their own RxBus topics,
     * and any other value, including the default empty string, falls through to the comment topic.
     */
    private String type = "";

    /**
     * Comment mode: replyBOList is left null and the given list is held by reference, so later
     * in-place updates through setCommentList change the caller's list too.
     */
    public CommentProblemNameAdapter(Context context, List<MyCommentBO> commentBOList, SysUserEntity loginUser, String type) {
        this.context = context;
        this.commentBOList = commentBOList;
        this.replyBOList = null;
        this.loginUser = loginUser;
        this.isComment = true;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Reply mode: the trailing boolean does not affect the mode, which is always set to false
     * here.
     */
    public CommentProblemNameAdapter(Context context, List<MyReplyBO> replyBOList, SysUserEntity loginUser, String type, boolean isComment) {
        this.context = context;
        this.commentBOList = null;
        this.replyBOList = replyBOList;
        this.loginUser = loginUser;
        this.isComment = false;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CommentProblemNameAdapter.ProblemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.comment_problem_name_detail_recycler_item, parent, false);
        return new CommentProblemNameAdapter.ProblemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentProblemNameAdapter.ProblemViewHolder holder, int position) {
        if (isComment) {
            MyCommentBO bo = commentBOList.get(position);
            // Marking the holder non-recyclable keeps RecyclerView from reusing it for another
            // position, so the listeners and spans bound below stay with this row.
            holder.setIsRecyclable(false);
            holder.setCommentData(bo);
        } else {
            MyReplyBO bo = replyBOList.get(position);
            holder.setIsRecyclable(false);
            holder.setReplyData(bo);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so the adapter can be attached
        // before any data arrives.
        if (isComment) {
            return (commentBOList == null || commentBOList.isEmpty()) ? 0 : commentBOList.size();
        } else {
            return (replyBOList == null || replyBOList.isEmpty()) ? 0 : replyBOList.size();
        }
    }

    /**
     * Ids equal the position, so an item's id changes whenever rows are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the argument matching the mode is used; the other is ignored. A null argument leaves
     * the data unchanged and sends no notification.
     */
    public void setCommentList(List<MyCommentBO> commentBOList, List<MyReplyBO> replyBOList) {
        if (isComment) {
            if (commentBOList != null) {
                // An existing list is cleared and refilled in place rather than swapped, so the
                // same list object stays shared with whoever passed it at construction.
                if (this.commentBOList != null) {
                    this.commentBOList.clear();
                    this.commentBOList.addAll(commentBOList);
                } else {
                    this.commentBOList = commentBOList;
                }
                this.notifyDataSetChanged();
            }
        } else {
            if (replyBOList != null) {
                if (this.replyBOList != null) {
                    this.replyBOList.clear();
                    this.replyBOList.addAll(replyBOList);
                } else {
                    this.replyBOList = replyBOList;
                }
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends for paging: with 10 rows held and 5 passed in, the mode's list grows to 15 and the
     * whole data set is redrawn. A null argument is ignored.
     */
    public void addCommentList(List<MyCommentBO> commentBOList, List<MyReplyBO> replyBOList) {
        if (isComment) {
            if (commentBOList != null) {
                if (this.commentBOList != null) {
                    this.commentBOList.addAll(commentBOList);
                } else {
                    this.commentBOList = commentBOList;
                }
                this.notifyDataSetChanged();
            }
        } else {
            if (replyBOList != null) {
                if (this.replyBOList != null) {
                    this.replyBOList.addAll(replyBOList);
                } else {
                    this.replyBOList = replyBOList;
                }
                this.notifyDataSetChanged();
            }
        }
    }

    class ProblemViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView creatorImage;
        public TextView commentCreator;
        public TextView commentStatus;
        public TextView commentCreateTime;
        public TextView commentContent;
        public TextView commentProblemName;
        public LinearLayout commentProblemLayout;

        public ProblemViewHolder(View view) {
            super(view);
            creatorImage = view.findViewById(R.id.creatorImage);
            commentCreator = view.findViewById(R.id.comment_creator);
            commentStatus = view.findViewById(R.id.comment_status);
            commentCreateTime = view.findViewById(R.id.comment_create_time);
            commentContent = view.findViewById(R.id.comment_content);
            commentProblemName = view.findViewById(R.id.comment_problem_name);
            commentProblemLayout = view.findViewById(R.id.comment_problem_layout);
        }

        /**
         * Binds a comment row; tapping the text opens the problem with only the comment id,
         * tapping the problem block opens it with no comment or reply id.
         */
        public void setCommentData(MyCommentBO bo) {
            TProblemCommentEntity commentEntity = bo.getCommentEntity();
            TProblemsEntity problemsEntity = bo.getProblemEntity();
            if (StringUtils.isEmpty(commentEntity.getCommentHeaderImage())) {
                creatorImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
            } else {
                GlideUtils.load(context, commentEntity.getCommentHeaderImage(), creatorImage);
            }
            commentCreator.setText(commentEntity.getCommentFullname());
            commentCreateTime.setText(commentEntity.getCreateTimeDisplay());
            commentContent.setText(commentEntity.getContent());
            commentProblemName.setText(problemsEntity.getProblemDesc());
            creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserInfoClick(commentEntity.getCommentUid());
                }
            });
            commentCreator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserInfoClick(commentEntity.getCommentUid());
                }
            });
            commentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toProblemActivity(problemsEntity.getId(), String.valueOf(commentEntity.getId()), null);
                }
            });
            commentProblemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toProblemActivity(problemsEntity.getId(), null, null);
                }
            });
            // The delete label is shown only for the author's own comment; otherwise it is hidden
            // with GONE so it takes no space in the row.
            if (loginUser.getUserId().equals(commentEntity.getCommentUid())) {
                commentStatus.setVisibility(View.VISIBLE);
                commentStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteCommentOrReply(commentEntity.getId(), null);
                    }
                });
            } else {
                commentStatus.setVisibility(View.GONE);
            }
        }

        /**
         * Binds a reply row the same way as a comment row, but the status text also names the
         * reply's target user.
         */
        public void setReplyData(MyReplyBO bo) {
            TProblemReplyEntity replyEntity = bo.getReplyEntity();
            TProblemsEntity problemsEntity = bo.getProblemEntity();
            if (StringUtils.isEmpty(replyEntity.getReplyHeaderImage())) {
                creatorImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
            } else {
                GlideUtils.load(context, replyEntity.getReplyHeaderImage(), creatorImage);
            }
            commentCreator.setText(replyEntity.getReplyFullname());
            commentCreateTime.setText(replyEntity.getCreateTimeDisplay());
            commentContent.setText(replyEntity.getContent());
            commentProblemName.setText(problemsEntity.getProblemDesc());
            creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserInfoClick(replyEntity.getReplyUid());
                }
            });
            commentCreator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserInfoClick(replyEntity.getReplyUid());
                }
            });
            commentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A reply is located through its parent comment, so both the reply's comment
                    // id and its own id are passed as extras.
                    toProblemActivity(problemsEntity.getId(), String.valueOf(replyEntity.getCommentId()), String.valueOf(replyEntity.getId()));
                }
            });
            commentProblemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toProblemActivity(problemsEntity.getId(), null, null);
                }

            });
            // For the author's own reply the status reads "回复：" plus the target name followed by a
            // clickable delete word; for example a three-character name gives a title of length 6,
            // a grey span over 0 to 6 and the clickable span over 6 to 9.
            if (loginUser.getUserId().equals(replyEntity.getReplyUid())) {
                String title = "回复：" + replyEntity.getTargetFullname();
                // The trailing " 删除" carries the clickable span that deletes the reply
                SpannableString spanTitle = new SpannableString(title + " 删除");
                // Only the "回复：name" part is greyed. The span ends at title.length(), so it does
                // not cover the delete link.
                spanTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlackAlpha26)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The span overrides updateDrawState so the delete link uses the light primary
                // colour without the default underline.
                spanTitle.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        deleteCommentOrReply(null, replyEntity.getId());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.colorLightPrimary));
                        ds.setUnderlineText(false);
                    }
                }, title.length(), spanTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan, so the delete link would not respond.
                commentStatus.setMovementMethod(LinkMovementMethod.getInstance());
                commentStatus.setText(spanTitle);
            } else {
                // For replies by others the status is plain grey text and no delete action is
                // attached.
                commentStatus.setText("回复我");
                commentStatus.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha26));
            }
        }

        private void onUserInfoClick(Long userId) {
            UserInfoDialog dialog = new UserInfoDialog(context, userId);
            dialog.show();
        }

        /**
         * Exactly one id is expected: comment rows pass the comment id with replyId null, reply
         * rows pass null with the reply id. The dialog is only shown when at least one is present.
         */
        private void deleteCommentOrReply(Long commentId, Long replyId) {
            if (commentId == null && replyId == null) {
                return;
            }
            final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            // The dialog title and later the toast text follow the adapter's mode, not which
            // argument was supplied.
            alertDialog.setTitleText(isComment ? "是否删除评论？" : "是否删除回复？");
            alertDialog.setConfirmText("删除");
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The id and service method are chosen by mode; for a reply row calling with
                    // (null, 42), isComment is false, so id is 42 and "delProblemReply" is called.
                    Long id = isComment ? commentId : replyId;
                    String method = isComment ? "delProblemComment" : "delProblemReply";
                    RetrofitUtil.commonRequest(context, CommentService.class, method, new CallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // The response object is serialized and parsed back into a Map so its
                            // code and msg fields can be read whatever type the callback delivers.
                            Map map = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                            // String.valueOf lets both a numeric 0 and the string "0" count as
                            // success; any other code shows the server's msg instead.
                            if ("0".equals(String.valueOf(map.get("code")))) {
                                // After a delete, an event with an empty payload is posted on the
                                // topic matching type, so anything subscribed to that topic is
                                // told the data changed.
                                if ("reply".equals(type)) {
                                    RxBus.getInstance().post("RXBUS_COMMENT_PAGER_REPLAY", "");
                                } else if ("problem".equals(type)) {
                                    RxBus.getInstance().post("RXBUS_COMMENT_PAGER_PROBLEM", "");
                                } else {
                                    RxBus.getInstance().post("RXBUS_COMMENT_PAGER_COMMENT", "");
                                }
                                ToastUtils.showLong(isComment ? "评论已删除！" : "回复已删除！");
                            } else {
                                ToastUtils.showLong(String.valueOf(map.get("msg")));
                            }
                            // The confirmation dialog is dismissed on both success and server
                            // error, so the user is never left with it open after a reply.
                            alertDialog.dismissWithAnimation();
                        }

                        @Override
                        public void onFailure(Object o, Throwable throwable) {
                            try {
                                // The failure payload is expected to be a Map with a msg field; a
                                // non-empty msg is shown as is, otherwise a network hint is shown.
                                Map map = (Map) o;
                                if (map.get("msg") != null && !StringUtils.isEmpty(String.valueOf(map.get("msg")))) {
                                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                                } else {
                                    ToastUtils.showLong("删除评论出错，请检查网络");
                                }
                            } catch (Exception e) {
                                // A payload that is not a Map, or is null, throws here and falls
                                // back to a generic retry message; the dialog is still dismissed
                                // below.
                                ToastUtils.showLong("删除评论出错，请稍后再试");
                            }
                            alertDialog.dismissWithAnimation();
                        }
                    }, id);
                }
            });
            alertDialog.setCancelText("取消");
            alertDialog.show();
        }

        /**
         * problem_id is always put, while comment_id and reply_id are added only when non-empty,
         * so the activity can tell a plain problem open from one aimed at a comment or reply.
         */
        private void toProblemActivity(String problemId, String commentId, String replyId) {
            Intent intent = new Intent(context, ProblemDetailCommentActivity.class);
            intent.putExtra("problem_id", problemId);
            if (!StringUtils.isEmpty(commentId)) {
                intent.putExtra("comment_id", commentId);
            }
            if (!StringUtils.isEmpty(replyId)) {
                intent.putExtra("reply_id", replyId);
            }
            context.startActivity(intent);
        }
    }
}
