/*
 * Renders a list of problem comments in a RecyclerView, each with the author's avatar, name, time
 * and text, an optional row of image thumbnails, and nested replies drawn as styled, clickable
 * text. The adapter owns the list, and onBindViewHolder hands each item to
 * ProblemViewHolder.setData, which inflates no child rows from XML but builds thumbnail and reply
 * views in code and appends them to the item's containers. Taps on names or avatars open a
 * user-info dialog; taps on comment or reply text fill in a draft reply for the logged-in user,
 * read from SharedPreferences as JSON, and show one reply dialog shared by all rows. Comments and
 * replies flagged as highlighted flash their background on a java.util.Timer whose ticks are
 * posted back to the UI thread.
 */
package com.nornelin.module.activity.problem.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.nornelin.baselib.bean.ProblemCommentBO;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TProblemCommentEntity;
import com.nornelin.baselib.bean.TProblemReplyEntity;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.module.R;
import com.nornelin.module.widget.UserInfoDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every row uses the same layout, so the adapter never overrides getItemViewType; per-item
 * differences come only from views added in setData.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ProblemViewHolder> {

    /**
     * May be null until a list is supplied; getItemCount treats null as empty, and both list
     * setters can adopt the caller's list instance instead of copying it.
     */
    private List<ProblemCommentBO> commentBOList;

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Thumbnail width and height in pixels, converted once here so that each new image view does
     * not have to convert it again.
     */
    private int px56 = 0;

    /**
     * Pixel gap placed to the right of each thumbnail.
     */
    private int px6 = 0;

    /**
     * Thumbnail clicks call this listener directly, so it has to be set before any image can be
     * tapped.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * One dialog for the whole adapter: the first reply tap in any row creates it, and later taps
     * refill it through refreshReplyEntity instead of building a new one.
     */
    private ProblemCommentDialog commentDialog;

    public CommentAdapter(Context context, List<ProblemCommentBO> commentBOList) {
        this.commentBOList = commentBOList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // ConvertUtils scales by screen density; for example at density 3.0, 56dp becomes 168px
        // and 6dp becomes 18px.
        this.px56 = ConvertUtils.dp2px(56);
        this.px6 = ConvertUtils.dp2px(6);
    }

    @NonNull
    @Override
    public ProblemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ProblemViewHolder viewHolder = new ProblemViewHolder(layoutInflater.inflate(R.layout.comment_detail_recycler_item, viewGroup, false));
        // Keeps this holder out of the recycled pool so it is not handed to another position;
        // setData only appends thumbnail and reply views and never removes them.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemViewHolder viewHolder, int position) {
        // The position must be a valid index into commentBOList; getItemCount reports zero for a
        // null list, so this call only happens when the list is non-null.
        viewHolder.setData(this.commentBOList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the adapter is usable before data
        // arrives.
        return this.commentBOList != null && !this.commentBOList.isEmpty() ? this.commentBOList.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, List<String> imageUrlList, String item);
    }


    /**
     * A null argument is ignored and no refresh is sent. Otherwise the existing list instance is
     * kept and refilled, so a reference obtained from getCommentList sees the new contents. When
     * there was no list yet, the caller's list is adopted as is.
     */
    public void setCommentList(List<ProblemCommentBO> commentBOList) {
        if (commentBOList != null) {
            if (this.commentBOList != null) {
                this.commentBOList.clear();
                this.commentBOList.addAll(commentBOList);
            } else {
                this.commentBOList = commentBOList;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list and then redraws every row rather than notifying a range. When
     * there was no list yet, the caller's list is adopted, so later appends also change that
     * caller's list.
     */
    public void addCommentList(List<ProblemCommentBO> commentBOList) {
        if (commentBOList != null) {
            if (this.commentBOList != null) {
                this.commentBOList.addAll(commentBOList);
            } else {
                this.commentBOList = commentBOList;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it show up only after one of the
     * notify calls.
     */
    public List<ProblemCommentBO> getCommentList() {
        return this.commentBOList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示viewHolder
     */
    class ProblemViewHolder extends RecyclerView.ViewHolder {
        //评论头像
        public CircleImageView creatorImage;
        //评论者
        public TextView commentCreator;
        //评论者部门
        public TextView commentCreatorDept;
        //评论创建时间
        public TextView commentCreateTime;
        //评论内容
        public TextView commentContent;
        //评论回复layout
        public LinearLayout commentReplayLayout;
        //评论回复列表
        public LinearLayout commentReplayItems;
        //评论更多回复layout
        public LinearLayout commentReplayOthersLayout;
        //评论更多回复数量
        public TextView commentReplayOthersNum;

        //评论图片列表layout
        public LinearLayout commentImageLayout;
        //评论图片列表
        public LinearLayout commentImageItems;

        /**
         * Looks up every child view once, so setData can reach them without further findViewById
         * calls.
         */
        public ProblemViewHolder(View itemView) {
            super(itemView);
            this.creatorImage = itemView.findViewById(R.id.creatorImage);
            this.commentCreator = itemView.findViewById(R.id.comment_creator);
            this.commentCreateTime = itemView.findViewById(R.id.comment_create_time);
            this.commentCreatorDept = itemView.findViewById(R.id.comment_creator_dept);
            this.commentContent = itemView.findViewById(R.id.comment_content);
            this.commentReplayLayout = itemView.findViewById(R.id.comment_replay_layout);
            this.commentReplayItems = itemView.findViewById(R.id.comment_replay_items);
            this.commentReplayOthersLayout = itemView.findViewById(R.id.comment_replay_others_layout);
            this.commentReplayOthersNum = itemView.findViewById(R.id.comment_replay_others_num);
            this.commentImageLayout = itemView.findViewById(R.id.comment_image_layout);
            this.commentImageItems = itemView.findViewById(R.id.comment_image_items);
        }

        /**
         * 设置列表值
         *
         * @param commentBO
         * @param position
         */
        public void setData(ProblemCommentBO commentBO, int position) {
            // Fills the row from the comment entity and its reply list, then wires the click
            // handlers. Thumbnail and reply views are created fresh on each call and added to the
            // containers.
            TProblemCommentEntity comment = commentBO.getCommentEntity();
            List<TProblemReplyEntity> replyEntities = commentBO.getReplyEntities();
            // An empty header image URL falls back to a bundled drawable instead of going through
            // Glide.
            if (!StringUtils.isEmpty(comment.getCommentHeaderImage())) {
                GlideUtils.load(context, comment.getCommentHeaderImage(), creatorImage);
            } else {
                creatorImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
            }
            commentCreator.setText(comment.getCommentFullname());
            commentCreateTime.setText(comment.getCreateTimeDisplay());
            // The department label is always cleared, whatever the comment holds.
            commentCreatorDept.setText("");
            commentContent.setText(comment.getContent());
            //处理评论图片
            if (!StringUtils.isEmpty(comment.getImages()) && comment.getImageList() != null && !comment.getImageList().isEmpty()) {
                commentImageLayout.setVisibility(View.VISIBLE);
                for (String image : comment.getImageList()) {
                    View imageView = makeCommentImageView(image, comment.getImageList());
                    commentImageItems.addView(imageView);
                }
            } else {
                commentImageLayout.setVisibility(View.GONE);
            }

            //处理回复
            if (replyEntities != null && !replyEntities.isEmpty()) {
                // With showAllReply set, every reply is drawn at once and the "all replies" row
                // stays hidden.
                if (commentBO.isShowAllReply()) {
                    //显示所有的回复
                    for (TProblemReplyEntity reply : replyEntities) {
                        View textView = makeReplyTextView(comment, reply);
                        commentReplayItems.addView(textView);
                    }
                    commentReplayOthersLayout.setVisibility(View.GONE);
                    commentReplayOthersNum.setVisibility(View.GONE);
                    commentReplayLayout.setVisibility(View.VISIBLE);
                } else {
                    // Collapsed mode always draws the first two replies and, when there are more,
                    // shows a count row. With 5 replies the label reads "全部 5 条回复"; tapping it
                    // hides the row and appends replies at indices 2, 3 and 4 after the two
                    // already drawn.
                    if ((replyEntities.size() > 2)) {
                        commentReplayOthersNum.setText("全部 " + replyEntities.size() + " 条回复");
                        commentReplayOthersLayout.setOnClickListener(view -> {
                            commentReplayOthersLayout.setVisibility(View.GONE);
                            commentReplayOthersNum.setVisibility(View.GONE);
                            for (int i = 2; i < replyEntities.size(); i++) {
                                View textView = makeReplyTextView(comment, replyEntities.get(i));
                                commentReplayItems.addView(textView);
                            }
                        });
                        commentReplayOthersLayout.setVisibility(View.VISIBLE);
                        commentReplayOthersNum.setVisibility(View.VISIBLE);
                    } else {
                        commentReplayOthersLayout.setVisibility(View.GONE);
                        commentReplayOthersNum.setVisibility(View.GONE);
                    }

                    // Index 0 exists here because the list was checked to be non-empty before this
                    // branch.
                    View textView = makeReplyTextView(comment, replyEntities.get(0));
                    commentReplayItems.addView(textView);
                    //处理第二条回复
                    if (replyEntities.size() > 1) {
                        View reply = makeReplyTextView(comment, replyEntities.get(1));
                        commentReplayItems.addView(reply);
                    }
                    commentReplayLayout.setVisibility(View.VISIBLE);
                }
            } else {
                commentReplayLayout.setVisibility(View.GONE);
            }
            // Only the comment text view flashes; the avatar, name and time keep their normal
            // look.
            if (comment.isHighLight()) {
                addCommentHighLightTimer(commentContent);
            }

            // The avatar and the name both open the author's profile, using the uid captured from
            // this comment.
            creatorImage.setOnClickListener((v) -> {
                onUserInfoClick(comment.getCommentUid());
            });
            commentCreator.setOnClickListener((v) -> {
                onUserInfoClick(comment.getCommentUid());
            });

            // Tapping the comment body starts a reply to the comment itself, so the target id is
            // null; makeReplyTextView draws a reply with a null target id without the "回复 name"
            // part.
            commentContent.setOnClickListener(view -> {
                onReplyDialogClick(comment, null, comment.getCommentUid(), comment.getCommentFullname(), comment.getCommentHeaderImage(), comment.getContent());
            });

        }

        /**
         * 加载图片url
         *
         * @param url
         * @return
         */
        private View makeCommentImageView(String url, List<String> imageUrlList) {
            // Builds one fixed-size square thumbnail, cropped to fill, that reports the view, the
            // whole URL list and its own URL to the adapter's item listener.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px56, px56);
            layoutParams.setMargins(0, 0, px6, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener((view) -> {
                mItemClickListener.onItemClick(view, imageUrlList, url);
            });
            GlideUtils.load(context, url, imageView);
            return imageView;
        }

        /**
         * 加载回复列表
         *
         * @param reply
         * @return
         */
        private View makeReplyTextView(TProblemCommentEntity comment, TProblemReplyEntity reply) {
            // Builds a single string "name + separator + content + two spaces + time" and splits
            // it into four clickable ranges. With a 3-character name, a 3-character target name
            // and content "ok", the separator " 回复 xyz：" has 8 characters. That gives
            // creatorNameIndex 3, targetNameIndex 11 and contentIndex 15 (11 + 4 for "ok  "), and
            // the time runs from 15 to the end.
            TextView textView = new TextView(context);
            final String creatorName = reply.getReplyFullname();
            final String targetFullname;
            // A reply with no target id is answered to the comment, so only the colon follows the
            // replier's name.
            if (reply.getTargetId() == null) {
                targetFullname = "：";
            } else {
                targetFullname = " 回复 " + reply.getTargetFullname() + "：";
            }
            final String content = reply.getContent() + "  ";
            final String commentTime = reply.getCreateTimeDisplay();
            final int creatorNameIndex = creatorName.length();
            final int targetNameIndex = creatorNameIndex + targetFullname.length();
            final int contentIndex = creatorNameIndex + targetFullname.length() + content.length();
            SpannableString spannableString = new SpannableString(creatorName + targetFullname + content + commentTime);
            //设置创建人跳转设置
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    onUserInfoClick(reply.getReplyUid());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorLightPrimary));
                    ds.setUnderlineText(false);
                }
            }, 0, creatorNameIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator, content and time ranges all open the reply dialog aimed at this
            // reply, so tapping anywhere but the name answers the replier.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    onReplyDialogClick(comment, reply.getId(), reply.getReplyUid(), reply.getReplyFullname(), reply.getReplyHeaderImage(), reply.getContent());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha26));
                    ds.setUnderlineText(false);
                }
            }, creatorNameIndex, targetNameIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    onReplyDialogClick(comment, reply.getId(), reply.getReplyUid(), reply.getReplyFullname(), reply.getReplyHeaderImage(), reply.getContent());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha80));
                    ds.setUnderlineText(false);
                }
            }, targetNameIndex, contentIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    onReplyDialogClick(comment, reply.getId(), reply.getReplyUid(), reply.getReplyFullname(), reply.getReplyHeaderImage(), reply.getContent());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha26));
                    ds.setUnderlineText(false);
                }
            }, contentIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //设置整个内容的背景色
            spannableString.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.light_gray_color)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The name, separator and content use 13dp text, and the trailing time uses 11dp,
            // split at contentIndex.
            spannableString.setSpan(new AbsoluteSizeSpan((int) ConvertUtils.dp2px(13f)), 0, contentIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) ConvertUtils.dp2px(11f)), contentIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) ConvertUtils.dp2px(8f), (int) ConvertUtils.dp2px(8f), 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setIncludeFontPadding(false);
            // Without LinkMovementMethod the ClickableSpans draw in color but never get the tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
            if (reply.isHighLight()) {
                addReplyHighLightTimer(textView, spannableString);
            }
            return textView;
        }

        /**
         * Each tap builds a new UserInfoDialog for the given user id.
         */
        private void onUserInfoClick(Long userId) {
            new UserInfoDialog(context, userId).show();
        }

        /**
         * Builds a draft reply whose author is the logged-in user and whose target is the tapped
         * comment or reply. If no user is stored, it returns before creating or showing any
         * dialog.
         */
        private void onReplyDialogClick(TProblemCommentEntity comment, Long targetId, Long targetUid, String targetFullname, String targetHeaderImage, String targetContent) {
            TProblemReplyEntity replyEntity = new TProblemReplyEntity();

            SysUserEntity currentUser = this.getCurrentUser();
            if (currentUser == null) {
                return;
            }
            replyEntity.setProblemId(comment.getProblemId());
            replyEntity.setCommentId(comment.getId());
            replyEntity.setTargetId(targetId);
            replyEntity.setReplyUid(currentUser.getUserId());
            replyEntity.setReplyFullname(currentUser.getFullname());
            replyEntity.setReplyHeaderImage(currentUser.getHeaderImage());

            replyEntity.setTargetUid(targetUid);
            replyEntity.setTargetFullname(targetFullname);
            replyEntity.setTargetHeaderImage(targetHeaderImage);
            replyEntity.setTargetContent(targetContent);
            // The dialog is held by the adapter, so its context comes from the first row that used
            // it; later taps from any row only swap in the new draft.
            if (commentDialog == null) {
                commentDialog = new ProblemCommentDialog(context, replyEntity);
            } else {
                commentDialog.refreshReplyEntity(replyEntity);
            }
            commentDialog.show();
        }


        /**
         * Reads the "userJson" entry from the default SPUtils store and parses it with fastjson on
         * every call; a missing or empty value gives null.
         */
        public SysUserEntity getCurrentUser() {
            String userJson = SPUtils.getInstance().getString("userJson");
            if (!StringUtils.isEmpty(userJson)) {
                return JSONObject.parseObject(userJson, SysUserEntity.class);
            }
            return null;
        }

        private void addCommentHighLightTimer(View textView) {
            // Single-element arrays act as mutable boxes, because the anonymous TimerTask and
            // Runnable can only capture effectively final locals.
            final boolean[] highLight = {false};
            final int[] highLightTime = {0};
            // Each call starts its own Timer with its own background thread, which stays alive
            // until cancel runs.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The UI thread both reads and increments the counter. Each 300ms tick, after
                    // a first 300ms delay, toggles between yellow and white while the count is
                    // 0..6, which is about seven toggles. The next tick sets white and cancels
                    // the timer.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (highLightTime[0] <= 6) {
                                if (!highLight[0]) {
                                    highLight[0] = true;
                                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorAccentYellowLight));
                                } else {
                                    highLight[0] = false;
                                    textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                                highLightTime[0]++;
                            } else {
                                textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 300, 300);
        }

        /**
         * Works like addCommentHighLightTimer but on the reply's span instead of the view
         * background, and the counter is read and bumped on the timer thread. Ticks with counts 0
         * through 6 post seven toggles (yellow, gray, yellow, gray, yellow, gray, yellow); the
         * eighth tick, about 2.4s after the start, posts a final gray and cancels.
         */
        private void addReplyHighLightTimer(TextView textView, SpannableString builder) {
            final boolean[] highLight = {false};
            final int[] highLightTime = {0};
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The counter goes up before the UI runnable is posted, so the stop decision
                    // does not depend on when the UI thread runs the toggle.
                    if (highLightTime[0] <= 6) {
                        highLightTime[0]++;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!highLight[0]) {
                                    highLight[0] = true;
                                    // A new span over the full length is added on every toggle,
                                    // and setText is called again so the TextView shows the
                                    // changed spannable.
                                    builder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.colorAccentYellowLight)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(builder);
                                } else {
                                    highLight[0] = false;
                                    builder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.light_gray_color)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(builder);
                                }
                            }
                        });
                    } else {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                builder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.light_gray_color)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView.setText(builder);
                            }
                        });
                        // Cancelling here, on the timer thread, stops later ticks, but the gray
                        // reset already posted to the UI thread still runs.
                        timer.cancel();
                    }
                }
            }, 300, 300);
        }
    }
}
