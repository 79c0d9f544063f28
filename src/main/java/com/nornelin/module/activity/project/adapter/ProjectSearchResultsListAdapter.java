/*
 * Displays project search results in a RecyclerView, with each row showing a project's name and
 * address and sliding up from below the screen the first time its position is bound. swapData
 * replaces the whole list and redraws every row. mLastAnimatedItemPosition holds the highest
 * position animated so far, so scrolling back does not replay the animation. swapData does not
 * reset it, so after a swap only positions past the old high mark animate. Row taps report the
 * bound entity to the listener, if one was set before binding.
 */
package com.nornelin.module.activity.project.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.arlib.floatingsearchview.util.Util;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.module.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearchResultsListAdapter extends RecyclerView.Adapter<ProjectSearchResultsListAdapter.CustomViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before the first swapData call; afterwards it is
     * whatever list reference the caller passed in.
     */
    private List<TProjectInfoEntity> mDataSet = new ArrayList<>();
    /**
     * Starts at -1 so position 0 animates on its first bind.
     */
    private int mLastAnimatedItemPosition = -1;
    private OnItemClickListener mItemsOnClickListener;

    /**
     * Stores the caller's list itself, not a copy, then asks the RecyclerView to rebind every
     * visible row.
     */
    public void swapData(List<TProjectInfoEntity> mNewDataSet) {
        mDataSet = mNewDataSet;
        notifyDataSetChanged();
    }

    public void setItemsOnClickListener(OnItemClickListener onClickListener) {
        this.mItemsOnClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        void onClick(TProjectInfoEntity projectInfo);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_project_select_view_list_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        TProjectInfoEntity item = mDataSet.get(position);
        holder.firstContent.setText(item.getProjectName());
        holder.secondContent.setText(item.getAddress());
        // Example: binding 0, 1, 2 animates each and leaves the mark at 2; scrolling back to 1
        // gives 1 > 2 false, so no animation.
        if (position > mLastAnimatedItemPosition) {
            animateItem(holder.itemView);
            mLastAnimatedItemPosition = position;
        }

        if (mItemsOnClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is looked up in mDataSet only when the
                    // tap happens.
                    mItemsOnClickListener.onClick(mDataSet.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private void animateItem(View view) {
        // The cast needs the item view's context to be an Activity; the view starts one screen
        // height lower and eases back to 0 over 700 ms, decelerating with factor 3.
        view.setTranslationY(Util.getScreenHeight((Activity) view.getContext()));
        view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .start();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        public final TextView firstContent;
        public final TextView secondContent;

        public CustomViewHolder(View itemView) {
            super(itemView);
            firstContent = itemView.findViewById(R.id.firstContent);
            secondContent = itemView.findViewById(R.id.secondContent);
        }

    }

}
