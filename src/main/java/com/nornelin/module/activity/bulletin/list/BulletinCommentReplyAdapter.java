/*
 * Shows bulletin comments and replies in a RecyclerView, one row per item, with the creator's
 * avatar, name, time, text and a one-line summary of the bulletin. The adapter keeps a list that
 * the caller can replace or extend, and each bind hands one item to the holder's setData, which
 * fills the views and attaches click handlers. Tapping the avatar or name opens a user info
 * dialog. Tapping the text or the bulletin area starts BulletinDetailCommentActivity with the
 * bulletin serialized to JSON and optional comment and reply ids. The logged-in user passed to the
 * constructor decides the status label shown on reply rows.
 */
package com.nornelin.module.activity.bulletin.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.bulletin.detail.BulletinDetailCommentActivity;
import com.nornelin.module.model.BulletinCommentReplyBo;
import com.nornelin.module.widget.UserInfoDialog;

import java.util.List;

public class BulletinCommentReplyAdapter extends RecyclerView.Adapter<BulletinCommentReplyAdapter.BulletinViewHolder> {
    private Context context;
    /**
     * The constructor stores the caller's list by reference, and setCommentReplyList and
     * addCommentReplyList then change that same list in place.
     */
    private List<BulletinCommentReplyBo> commentBOList;
    private LayoutInflater layoutInflater;
    /**
     * Only used to compare user ids for the status label, so it must be non-null once a reply row
     * with a non-null target or creator id is bound.
     */
    private SysUserEntity loginUser;

    public BulletinCommentReplyAdapter(Context context, List<BulletinCommentReplyBo> commentList, SysUserEntity loginUser) {
        this.context = context;
        this.commentBOList = commentList;
        this.loginUser = loginUser;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BulletinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BulletinViewHolder(layoutInflater.inflate(R.layout.bulletin_comment_reply_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BulletinViewHolder holder, int position) {
        BulletinCommentReplyBo comment = commentBOList.get(position);
        // The holder is marked non-recyclable, so RecyclerView does not put this holder back into
        // its pool for reuse by other positions.
        holder.setIsRecyclable(false);
        holder.setData(comment);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report 0 rows.
        return (commentBOList == null || commentBOList.isEmpty()) ? 0 : commentBOList.size();
    }

    /**
     * Replaces the content in place when a list is already held, otherwise it adopts the given
     * list, then redraws every row.
     */
    public void setCommentReplyList(List<BulletinCommentReplyBo> commentList) {
        if (commentBOList != null) {
            commentBOList.clear();
            commentBOList.addAll(commentList);
        } else {
            commentBOList = commentList;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends for paging: 10 held items plus 5 new ones gives 15 rows, followed by a full refresh
     * instead of a range insert.
     */
    public void addCommentReplyList(List<BulletinCommentReplyBo> commentList) {
        if (commentBOList != null) {
            commentBOList.addAll(commentList);
        } else {
            commentBOList = commentList;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }


    class BulletinViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView creatorImage;
        public TextView commentCreator;
        public TextView commentStatus;
        public TextView commentCreateTime;
        public TextView commentContent;
        public TextView commentBulletinName;
        public LinearLayout commentProblemLayout;

        public BulletinViewHolder(@NonNull View view) {
            super(view);
            creatorImage = view.findViewById(R.id.creatorImage);
            commentCreator = view.findViewById(R.id.comment_creator);
            commentStatus = view.findViewById(R.id.comment_status);
            commentCreateTime = view.findViewById(R.id.comment_create_time);
            commentContent = view.findViewById(R.id.comment_content);
            commentBulletinName = view.findViewById(R.id.comment_bulletin_name);
            commentProblemLayout = view.findViewById(R.id.comment_problem_layout);
        }

        /**
         * Fills every view from the item and sets its listeners again on each bind, so the
         * handlers always capture the current item.
         */
        public void setData(final BulletinCommentReplyBo bo) {
            // A missing or empty avatar URL falls back to a bundled drawable instead of going
            // through Glide.
            if (StringUtils.isEmpty(bo.getCreatorHeadImage())) {
                creatorImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
            } else {
                GlideUtils.load(context, bo.getCreatorHeadImage(), creatorImage);
            }

            commentCreator.setText(bo.getCreatorFullName());

            commentCreateTime.setText(bo.getCreateTimeDisplay());

            commentContent.setText(bo.getContent());

            // bulletinInfoVO must be present, and this line shows it as "sender - content".
            commentBulletinName.setText(bo.getBulletinInfoVO().getSenderName() + " - " + bo.getBulletinInfoVO().getContent());

            // Taps on the avatar and on the name do nothing when the creator id is null.
            creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bo.getCreatorId() != null) {
                        onUserInfoClick(bo.getCreatorId());
                    }
                }
            });

            commentCreator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bo.getCreatorId() != null) {
                        onUserInfoClick(bo.getCreatorId());
                    }
                }
            });

            // The type is matched case-sensitively. For "reply", the parent comment id is sent as
            // the comment id and the reply's own id as the reply id. For "comment" and
            // "myBulletin", the item's own id is sent as the comment id. Any other type does
            // nothing.
            commentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (bo.getType()) {
                        case "reply":
                            toBulletinActivity(JSONObject.toJSONString(bo.getBulletinInfoVO()), String.valueOf(bo.getReplyCommentId()), String.valueOf(bo.getId()));
                            break;
                        case "comment":
                            toBulletinActivity(JSONObject.toJSONString(bo.getBulletinInfoVO()), String.valueOf(bo.getId()), null);
                            break;
                        case "myBulletin":
                            toBulletinActivity(JSONObject.toJSONString(bo.getBulletinInfoVO()), String.valueOf(bo.getId()), null);
                            break;
                    }
                }
            });


            // Opens the bulletin detail with no comment or reply id, so no particular comment is
            // targeted.
            commentProblemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toBulletinActivity(JSONObject.toJSONString(bo.getBulletinInfoVO()), null, null);
                }
            });

            // The type is matched case-insensitively here. If the reply is aimed at the login
            // user, the row shows the "reply to me" label. If the login user wrote it, the label
            // is followed by the target's name. Otherwise the label is blank. For example, a
            // target id of 42 with a login id of 42 takes the first branch.
            if ("reply".equalsIgnoreCase(bo.getType())) {
                if (bo.getReplyTargetUserId() != null && bo.getReplyTargetUserId().intValue() == loginUser.getUserId().intValue()) {
                    commentStatus.setText("回复我");
                } else if (bo.getCreatorId() != null && bo.getCreatorId().intValue() == loginUser.getUserId().intValue()) {
                    commentStatus.setText("回复：" + bo.getReplyTargetUserFullName());
                } else {
                    commentStatus.setText("");
                }
            } else if ("comment".equalsIgnoreCase(bo.getType())) {
                commentStatus.setText("我的评论");
            } else {
                commentStatus.setText("");
            }
        }

        private void onUserInfoClick(Long userId) {
            new UserInfoDialog(context, userId).show();
        }

        /**
         * Nothing starts when the JSON is empty, and a null or empty comment or reply id leaves
         * that extra out of the intent entirely.
         */
        private void toBulletinActivity(String bulletinInfo, String commentId, String replyId) {
            if (!StringUtils.isEmpty(bulletinInfo)) {
                Intent intent = new Intent(context, BulletinDetailCommentActivity.class);
                intent.putExtra("bulletinInfo", bulletinInfo);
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
}
