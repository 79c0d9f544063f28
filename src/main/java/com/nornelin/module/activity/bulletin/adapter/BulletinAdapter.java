/*
 * Binds bulletins to RecyclerView rows that show content, relative send time, sender name and
 * avatar, and an unread dot. Tapping a row serializes the bulletin to JSON and opens the detail
 * screen. If the dot was showing, the tap also hides it, marks the item read in memory and, one
 * second later, posts "bulletinDotToGone" on RxBus. setBulletinRead reports a read to
 * BulletinService and posts the same event when the reply code is "0". Each row reads its state
 * from the list items, so setList swaps the list and redraws every row.
 */
package com.nornelin.module.activity.bulletin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.BulletinInfoVO;
import com.nornelin.baselib.bean.TBulletinReadlogEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.utils.RelativeDateFormatUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.bulletin.detail.BulletinDetailCommentActivity;
import com.nornelin.module.service.BulletinService;

import java.util.List;
import java.util.Map;

public class BulletinAdapter extends RecyclerView.Adapter<BulletinAdapter.ViewHolder> {

    /**
     * Held by reference and not copied; getItemCount calls size() on it, so it must never be null.
     */
    private List<BulletinInfoVO> list;

    /**
     * Used for the fallback avatar drawable, for Glide loading, for building and starting the
     * detail Intent, and for the read request.
     */
    private Context context;

    public BulletinAdapter(List<BulletinInfoVO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView adds the
        // row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_bulletin_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        BulletinInfoVO bulletinInfoVO = this.list.get(position);
        String content = bulletinInfoVO.getContent();
        // Captured at bind time; the dot's visibility below is set from this value, not from the
        // holder's previous state.
        final boolean isHaveRead = bulletinInfoVO.isHaveRead();
        bulletinInfoVO.getId();
        holder.contentText.setText(content);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启详情界面
                toDetailActivity(bulletinInfoVO);
                // 设置公告已读
                if (holder.isUnRead.getVisibility() == View.VISIBLE) {
                    // Hiding the dot here is what sends a second click past the broadcast. The
                    // bulletin's isHaveRead is set as well, so the next bind keeps the dot hidden.
                    holder.isUnRead.setVisibility(View.GONE);
                    bulletinInfoVO.setHaveRead(true);
                    // A Handler built with no Looper binds to the calling thread's looper; the
                    // click runs on the main thread, so the post runs there 1000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RxBus.getInstance().post("bulletinDotToGone", "");
                        }
                    }, 1000);
                }
            }
        });
        // Round-trips through the string form, which drops milliseconds; when the formatted string
        // is empty, the date text is cleared instead.
        String sendTimeStr = DateUtils.format(bulletinInfoVO.getSendTime(), "yyyy-MM-dd HH:mm:ss");
        if (!StringUtils.isEmpty(sendTimeStr)) {
            holder.dateText.setText(RelativeDateFormatUtils.format(
                    DateUtils.formatStringToDate(sendTimeStr, "yyyy-MM-dd HH:mm:ss")));
        } else {
            holder.dateText.setText("");
        }
        // Both branches set visibility, so a holder never keeps the dot state of a row it showed
        // before.
        if (!isHaveRead) {
            // 设置为可见
            holder.isUnRead.setVisibility(View.VISIBLE);
        } else {
            // 已读
            holder.isUnRead.setVisibility(View.GONE);
        }
        // 发布人
        holder.senderName.setText(bulletinInfoVO.getSenderName());
        // An empty or null image URL falls back to the bundled logo drawable; otherwise Glide
        // loads it asynchronously.
        if (StringUtils.isEmpty(bulletinInfoVO.getSenderImage())) {
            holder.senderImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
        } else {
            GlideUtils.load(context, bulletinInfoVO.getSenderImage(), holder.senderImage);
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    // 刷新数据
    public void setList(List<BulletinInfoVO> newsList) {
        // Only the reference is replaced; notifyDataSetChanged rebinds every visible row without
        // any diffing.
        this.list = newsList;
        this.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;

        TextView dateText;

        LinearLayout layout;

        LinearLayout isUnRead;

        TextView senderName;

        CircleImageView senderImage;

        public ViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content_text);
            dateText = itemView.findViewById(R.id.date_text);
            layout = itemView.findViewById(R.id.wrap_layout);
            isUnRead = itemView.findViewById(R.id.isUnRead);
            senderName = itemView.findViewById(R.id.sender_name);
            senderImage = itemView.findViewById(R.id.sender_image);
        }
    }

    private void toDetailActivity(BulletinInfoVO bulletinInfoVO) {
        Intent intent = new Intent(context, BulletinDetailCommentActivity.class);
        Bundle bundle = new Bundle();
        // The whole item goes as JSON under the "bulletinInfo" key, and the detail screen must
        // read that same key.
        bundle.putString("bulletinInfo", JSONObject.toJSONString(bulletinInfoVO));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setBulletinRead(String bId, final LinearLayout readIcon) {
        // An empty id returns before any request, so the dot stays as it is.
        if (StringUtils.isEmpty(bId)) {
            return;
        }
        TBulletinReadlogEntity tBulletinReadlogEntity = new TBulletinReadlogEntity();
        tBulletinReadlogEntity.setBulletinId(bId);
        tBulletinReadlogEntity.setUserId(AndroidUtil.getLoginUserId());
        RetrofitUtil.commonRequest(context, BulletinService.class, "updateReadBulletinStatus", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // String.valueOf lets a numeric 0 and the string "0" both match; a missing code
                // becomes "null" and leaves the dot visible.
                String code = String.valueOf(resultMap.get("code"));
                if (code.equals("0")) {
                    readIcon.setVisibility(View.GONE);
                    // 发送广播
                    RxBus.getInstance().post("bulletinDotToGone", "");
                }
            }
            @Override
            public void onFailure(Object reasonObj, Throwable throwable) {

            }
        }, tBulletinReadlogEntity);
    }
}
