/*
 * Lists bulletin comments, each with its replies, and opens a user-info dialog or a reply dialog
 * on taps. Each row binds one BulletinCommentBO: avatar, name, time and content, then one TextView
 * per reply built from clickable spans. The replier's name opens their profile, and the rest of
 * the line opens the reply dialog addressed to that reply. Unless the BO asks for all replies,
 * only the first two show, and a bar with the total count appends the rest on tap. Comments or
 * replies flagged for highlight blink through a java.util.Timer whose ticks switch to the UI
 * thread. One BulletinCommentDialog is created on first use and reused for every later reply, with
 * a new BulletinReplyEntity each time.
 */
package com.nornelin.module.activity.bulletin.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.module.R;
import com.nornelin.module.model.BulletinCommentBO;
import com.nornelin.module.model.BulletinCommentEntity;
import com.nornelin.module.model.BulletinReplyEntity;
import com.nornelin.module.widget.UserInfoDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BulletinCommentAdapter extends RecyclerView.Adapter<BulletinCommentAdapter.BulletinViewHolder> {
    /**
     * May be null; getItemCount treats null as empty, while setCommentList and addCommentList
     * adopt the argument when it is null.
     */
    private List<BulletinCommentBO> commentBOList;
    /**
     * Created on the first reply tap and then shared by all holders of this adapter.
     */
    private BulletinCommentDialog commentDialog;
    private Context context;
    private LayoutInflater layoutInflater;

    private int px56 = 0;
    private int px6 = 0;

    public BulletinCommentAdapter(Context context, List<BulletinCommentBO> commentBOList) {
        this.commentBOList = commentBOList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // dp2px scales by screen density; at density 3, 56 dp gives 168 px and 6 dp gives 18 px.
        px56 = ConvertUtils.dp2px(56);
        px6 = ConvertUtils.dp2px(6);
    }

    @NonNull
    @Override
    public BulletinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BulletinViewHolder bulletinViewHolder = new BulletinViewHolder(
                layoutInflater.inflate(R.layout.bulletin_comment_detail_recycler_item, parent, false));
        // Holders are never recycled, so each bind gets freshly inflated views. setData appends
        // reply views with addView and never clears commentReplayItems, so a reused holder would
        // keep reply lines from its earlier row.
        bulletinViewHolder.setIsRecyclable(false);
        return bulletinViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BulletinViewHolder holder, int position) {
        holder.setData(commentBOList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report zero rows.
        if(commentBOList != null && !commentBOList.isEmpty()){
            return commentBOList.size();
        }
        return 0;
    }

    /**
     * Null input is ignored. An existing backing list is cleared and refilled in place, so the
     * list passed to the constructor or returned by getCommentList changes with it. Only when the
     * backing list is null does the argument itself become it.
     */
    public void setCommentList(List<BulletinCommentBO> comments) {
        if (comments == null) {
            return;
        }
        if (commentBOList != null) {
            commentBOList.clear();
            commentBOList.addAll(comments);
        } else {
            commentBOList = comments;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the live list; null input is ignored. A full refresh follows rather than an
     * insert notification.
     */
    public void addCommentList(List<BulletinCommentBO> comments) {
        if (comments == null) {
            return;
        }
        if (commentBOList != null) {
            commentBOList.addAll(comments);
        } else {
            commentBOList = comments;
        }
        notifyDataSetChanged();
    }

    public List<BulletinCommentBO> getCommentList() {
        // Returns the live backing list, so changes made through it show after the next notify.
        return commentBOList;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever items before it are added or
        // removed.
        return position;
    }

    class BulletinViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView creatorImage;
        public TextView commentCreator;
        public TextView commentCreateTime;
        public TextView commentCreatorDept;
        public TextView commentContent;
        public LinearLayout commentReplayLayout;
        public LinearLayout commentReplayItems;
        public LinearLayout commentReplayOthersLayout;
        public TextView commentReplayOthersNum;

        public BulletinViewHolder(View bulletinView) {
            super(bulletinView);
            creatorImage = bulletinView.findViewById(R.id.creatorImage);
            commentCreator = bulletinView.findViewById(R.id.comment_creator);
            commentCreateTime = bulletinView.findViewById(R.id.comment_create_time);
            commentCreatorDept = bulletinView.findViewById(R.id.comment_creator_dept);
            commentContent = bulletinView.findViewById(R.id.comment_content);
            commentReplayLayout = bulletinView.findViewById(R.id.comment_replay_layout);
            commentReplayItems = bulletinView.findViewById(R.id.comment_replay_items);
            commentReplayOthersLayout = bulletinView.findViewById(R.id.comment_replay_others_layout);
            commentReplayOthersNum = bulletinView.findViewById(R.id.comment_replay_others_num);
        }

        public void setData(final BulletinCommentBO bulletinCommentBO, int position) {
            // The comment entity is dereferenced without a null check, so every BO must carry one.
            final BulletinCommentEntity comment = bulletinCommentBO.getCommentEntity();
            final List<BulletinReplyEntity> replyList = bulletinCommentBO.getReplyEntities();
            if (StringUtils.isEmpty(comment.getCommentHeaderImage())) {
                creatorImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
            } else {
                GlideUtils.load(context, comment.getCommentHeaderImage(), creatorImage);
            }
            commentCreator.setText(comment.getCommentFullname());
            commentCreateTime.setText(comment.getCreateTimeDisplay());
            // 目前暂时不显示部门
            commentCreatorDept.setText("");
            commentContent.setText(comment.getContent());
            if (replyList != null && !replyList.isEmpty()) {
                // Show-all mode adds every reply at once and hides the count bar.
                if (bulletinCommentBO.isShowAllReply()) {
                    for (BulletinReplyEntity reply : replyList) {
                        commentReplayItems.addView(makeReplyTextView(comment, reply));
                    }
                    commentReplayOthersLayout.setVisibility(View.GONE);
                    commentReplayOthersNum.setVisibility(View.GONE);
                    commentReplayLayout.setVisibility(View.VISIBLE);
                } else {
                    // With 5 replies the bar reads "全部 5 条回复". Replies 0 and 1 are added now, and
                    // a tap adds replies 2 to 4 and hides the bar. With two or fewer replies the
                    // bar stays hidden.
                    if (replyList.size() > 2) {
                        commentReplayOthersNum.setText("全部 " + replyList.size() + " 条回复");
                        // The tap appends after the two replies already added below, so order is
                        // kept. Hiding the bar stops a second tap from adding the same replies
                        // again.
                        commentReplayOthersLayout.setOnClickListener(view -> {
                            commentReplayOthersLayout.setVisibility(View.GONE);
                            commentReplayOthersNum.setVisibility(View.GONE);
                            for (int i = 2; i < replyList.size(); i++) {
                                commentReplayItems.addView(makeReplyTextView(comment, replyList.get(i)));
                            }
                        });
                        commentReplayOthersLayout.setVisibility(View.VISIBLE);
                        commentReplayOthersNum.setVisibility(View.VISIBLE);
                    } else {
                        commentReplayOthersLayout.setVisibility(View.GONE);
                        commentReplayOthersNum.setVisibility(View.GONE);
                    }
                    // The list is known to be non-empty here, so reply 0 always shows and reply 1
                    // only when it exists.
                    commentReplayItems.addView(makeReplyTextView(comment, replyList.get(0)));
                    if (replyList.size() > 1) {
                        commentReplayItems.addView(makeReplyTextView(comment, replyList.get(1)));
                    }
                    commentReplayLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // With no replies, the whole reply block is hidden.
                commentReplayLayout.setVisibility(View.GONE);
            }
            // 是否需要添加高亮定时器
            if (comment.isHighLight()) {
                // Each bind of a flagged comment starts its own timer.
                addCommentHighLightTimer(commentContent);
            }

            // 点击评论头像、人名弹窗
            creatorImage.setOnClickListener(view -> onUserInfoClick(comment.getCommentUid()));
            commentCreator.setOnClickListener(view -> onUserInfoClick(comment.getCommentUid()));

            // Tapping the content replies to the comment itself: targetId is null, and
            // makeReplyTextView then renders that reply with a plain "：" and no target name.
            commentContent.setOnClickListener(view ->
                    onReplyDialogClick(comment, null, comment.getCommentUid(), comment.getCommentFullname(), comment.getCommentHeaderImage(), comment.getContent()));
        }

        private View makeReplyTextView(final BulletinCommentEntity comment, final BulletinReplyEntity reply) {
            TextView textView = new TextView(context);
            String replyName = reply.getReplyFullname();
            String targetInfo;
            // A null targetId marks a reply to the comment; otherwise the text names the reply
            // being answered.
            if (reply.getTargetId() == null) {
                targetInfo = "：";
            } else {
                targetInfo = " 回复 " + reply.getTargetFullname() + "：";
            }
            // Two trailing spaces separate the content from the time, and they count toward the
            // content span.
            String replyContent = reply.getContent() + "  ";
            String replyTime = reply.getCreateTimeDisplay();
            // getReplyFullname must be non-null here, because its length is taken directly.
            int replyNameIndex = replyName.length();
            int targetInfoIndex = replyName.length() + targetInfo.length();
            // With name "abc", a null target ("：") and content "hi", the offsets are 3, 4 and 8.
            // The name covers [0,3), the separator [3,4), the content [4,8) and the time runs from
            // 8 to the end.
            int replyContentIndex = replyName.length() + targetInfo.length() + replyContent.length();
            SpannableString spannableString =
                    new SpannableString(replyName + targetInfo + replyContent + replyTime);

            // The name span alone opens the replier's profile; the other three spans open the
            // reply dialog.
            spannableString.setSpan(new ClickableSpan(){
                @Override
                public void onClick(@NonNull View view) {
                    onUserInfoClick(reply.getReplyUid());
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorLightPrimary));
                    ds.setUnderlineText(false);
                }
            }, 0, replyNameIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator, content and time spans all address this reply, so its id goes in as
            // targetId.
            spannableString.setSpan(new ClickableSpan(){
                @Override
                public void onClick(@NonNull View view) {
                    onReplyDialogClick(comment, reply.getId(), reply.getReplyUid(), reply.getReplyFullname(), reply.getReplyHeaderImage(), reply.getContent());
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha26));
                    ds.setUnderlineText(false);
                }
            }, replyNameIndex, targetInfoIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan(){
                @Override
                public void onClick(@NonNull View view) {
                    onReplyDialogClick(comment, reply.getId(), reply.getReplyUid(), reply.getReplyFullname(), reply.getReplyHeaderImage(), reply.getContent());
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha80));
                    ds.setUnderlineText(false);
                }
            }, targetInfoIndex, replyContentIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan(){
                @Override
                public void onClick(@NonNull View view) {
                    onReplyDialogClick(comment, reply.getId(), reply.getReplyUid(), reply.getReplyFullname(), reply.getReplyHeaderImage(), reply.getContent());
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha26));
                    ds.setUnderlineText(false);
                }
            }, replyContentIndex, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A light gray background spans the whole line; the highlight timer lays other colors
            // over it and ends back on this gray.
            spannableString.setSpan(new BackgroundColorSpan(
                            context.getResources().getColor(R.color.light_gray_color)),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置字体大小
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(ConvertUtils.dp2px(13));
            // AbsoluteSizeSpan(int) takes pixels, hence dp2px: 13 dp for name through content, 11
            // dp for the time.
            spannableString.setSpan(textSizeSpan, 0, replyContentIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan timeSizeSpan = new AbsoluteSizeSpan(ConvertUtils.dp2px(11));
            spannableString.setSpan(timeSizeSpan, replyContentIndex, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ConvertUtils.dp2px(8), ConvertUtils.dp2px(8), 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setIncludeFontPadding(false);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
            // 是否需要添加高亮定时器
            if (reply.isHighLight()) {
                addReplyHighLightTimer(textView, spannableString);
            }
            return textView;
        }

        private void onUserInfoClick(Long userId) {
            // Each tap builds and shows a new dialog; nothing is cached here, unlike the reply
            // dialog.
            UserInfoDialog userInfoDialog = new UserInfoDialog(context, userId);
            userInfoDialog.show();
        }

        private void onReplyDialogClick(BulletinCommentEntity comment, Long targetId, Long targetUid, String targetFullname, String targetHeaderImage, String targetContent) {
            BulletinReplyEntity bulletinReplyEntity = new BulletinReplyEntity();
            SysUserEntity currentUser = getCurrentUser();
            // With no stored user JSON, the tap does nothing and no dialog opens.
            if (currentUser == null) { return; }
            bulletinReplyEntity.setBulletinId(comment.getBulletinId());
            bulletinReplyEntity.setCommentId(comment.getId());
            // Null for a reply to the comment, or the tapped reply's id for a reply to a reply.
            bulletinReplyEntity.setTargetId(targetId);
            bulletinReplyEntity.setReplyUid(currentUser.getUserId());
            bulletinReplyEntity.setReplyFullname(currentUser.getFullname());
            bulletinReplyEntity.setReplyHeaderImage(currentUser.getHeaderImage());
            bulletinReplyEntity.setTargetUid(targetUid);
            bulletinReplyEntity.setTargetFullname(targetFullname);
            bulletinReplyEntity.setTargetHeaderImage(targetHeaderImage);
            bulletinReplyEntity.setTargetContent(targetContent);

            // The first tap creates the dialog with this entity, and later taps hand the new
            // entity to the same dialog through refreshReplyEntity.
            if (commentDialog == null) {
                commentDialog = new BulletinCommentDialog(context, bulletinReplyEntity);
            } else {
                commentDialog.refreshReplyEntity(bulletinReplyEntity);
            }
            commentDialog.show();
        }

        public SysUserEntity getCurrentUser() {
            SysUserEntity sysUserEntity = null;
            // Reads "userJson" from the default SharedPreferences instance and parses it with
            // fastjson; an empty value gives null.
            String userJson = SPUtils.getInstance().getString("userJson");
            if (!StringUtils.isEmpty(userJson)) {
                sysUserEntity = JSONObject.parseObject(userJson, SysUserEntity.class);
            }
            return sysUserEntity;
        }

        private void addCommentHighLightTimer(View textView) {
            // One-element arrays let the anonymous TimerTask and Runnable change state that a
            // lambda or inner class could otherwise only capture as final.
            final boolean[] highLight = {false};
            final int[] highLightTime = {0};
            Timer timer = new Timer();
            // The first tick comes at 300 ms, then one every 300 ms on the timer's own thread.
            // Counts 0 to 6 give seven toggles: yellow, white, yellow, white, yellow, white,
            // yellow. The eighth tick, near 2.4 s, sets white and stops.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (highLightTime[0] <= 6) {
                        highLightTime[0] += 1;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!highLight[0]) {
                                    highLight[0] = true;
                                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorAccentYellowLight));
                                } else {
                                    highLight[0] = false;
                                    textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                            }
                        });
                    } else {
                        // The last tick forces white whatever the toggle state, so the content
                        // always ends on a white background.
                        ThreadUtils.runOnUiThread(() -> textView.setBackgroundColor(context.getResources().getColor(R.color.white)));
                        cancel();
                        // cancel() stops this task and timer.cancel() ends the Timer's thread;
                        // without the second call that thread would stay alive.
                        timer.cancel();
                    }
                }
            }, 300, 300);
        }


        /**
         * Same cadence and count as the comment timer, but it blinks by laying a full-length
         * BackgroundColorSpan over the reply text rather than by changing the view's background.
         */
        private void addReplyHighLightTimer(TextView textView, SpannableString replySpan) {
            final boolean[] highLight = {false};
            final int[] highLightTime = {0};
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (highLightTime[0] <= 6) {
                        highLightTime[0] += 1;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!highLight[0]) {
                                    highLight[0] = true;
                                    replySpan.setSpan(new BackgroundColorSpan(
                                                    context.getResources().getColor(R.color.colorAccentYellowLight)),
                                            0, replySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // setText is called again so the TextView shows the span just
                                    // added to replySpan.
                                    textView.setText(replySpan);
                                } else {
                                    highLight[0] = false;
                                    replySpan.setSpan(new BackgroundColorSpan(
                                                    context.getResources().getColor(R.color.light_gray_color)),
                                            0, replySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(replySpan);
                                }
                            }
                        });
                    } else {
                        // The final tick restores the light gray used when the line was built, so
                        // the reply matches its unhighlighted siblings.
                        ThreadUtils.runOnUiThread(() -> {
                            replySpan.setSpan(new BackgroundColorSpan(
                                            context.getResources().getColor(R.color.light_gray_color)),
                                    0, replySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(replySpan);
                        });
                        cancel();
                        timer.cancel();
                    }
                }
            }, 300, 300);
        }
    }
}
