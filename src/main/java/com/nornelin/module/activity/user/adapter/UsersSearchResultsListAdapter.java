/*
 * Shows user search results as a list with one row per user, and slides each newly reached row up
 * from below the screen. Callers replace the rows with swapData and register a listener that
 * receives the tapped user entity.
 */
package com.nornelin.module.activity.user.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.arlib.floatingsearchview.util.Util;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: UsersSearchResultsListAdapter
 * Description: 列表 适配器
 */
public class UsersSearchResultsListAdapter extends RecyclerView.Adapter<UsersSearchResultsListAdapter.CustomViewHolder> {

    /**
     * swapData replaces this reference with the caller's list rather than copying it.
     */
    private List<SysUserEntity> mDataSet = new ArrayList<>();
    /**
     * Highest position animated so far; -1 lets position 0 animate first.
     */
    private int mLastAnimatedItemPosition = -1;

    private OnItemClickListener mItemsOnClickListener;

    public void swapData(List<SysUserEntity> mNewDataSet) {
        mDataSet = mNewDataSet;
        notifyDataSetChanged();
    }

    public void setItemsOnClickListener(OnItemClickListener onClickListener) {
        this.mItemsOnClickListener = onClickListener;
    }

    @Override
    public UsersSearchResultsListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vh = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_search_view_list_item, parent, false);

        return new CustomViewHolder(vh);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final SysUserEntity currentItem = mDataSet.get(position);
        // Label is the full name followed by the username in parentheses, e.g. "Admin(admin)".
        holder.firstContent.setText(currentItem.getFullname() + "(" + currentItem.getUsername() + ")");

        // Only positions past the highest one already animated slide in, so scrolling back shows
        // rows without replaying the animation; swapData does not reset this.
        if (mLastAnimatedItemPosition < position) {
            animateItem(holder.itemView);
            mLastAnimatedItemPosition = position;
        }

        // The click handler is attached only if a listener is set at bind time.
        if (mItemsOnClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemsOnClickListener.onClick(mDataSet.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public interface OnItemClickListener {

        void onClick(SysUserEntity sysUserEntity);
    }

    private void animateItem(View view) {
        // Starts the row one screen height below its place and eases it back over 700 ms; the cast
        // requires the row's context to be an Activity.
        view.setTranslationY(Util.getScreenHeight((Activity) view.getContext()));
        view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .start();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        public final TextView firstContent;

        public CustomViewHolder(View itemView) {
            super(itemView);
            firstContent = itemView.findViewById(R.id.firstContent);
        }
    }

}
