/*
 * Shows area search results as a RecyclerView list, one row per TAreasEntity showing its area
 * description. The activity passes in each new result list through swapData and registers one
 * click listener. Each bound row slides up from below the screen the first time its position is
 * reached, and a tap hands that row's entity to the listener.
 */
package com.nornelin.module.activity.location;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.arlib.floatingsearchview.util.Util;
import com.nornelin.baselib.bean.TAreasEntity;
import com.nornelin.module.R;

import java.util.ArrayList;
import java.util.List;

public class  LocationSearchResultsListAdapter extends RecyclerView.Adapter<LocationSearchResultsListAdapter.CustomViewHolder> {


    private List<TAreasEntity> mDataSet = new ArrayList<>();
    /**
     * Highest position animated so far. It only grows and swapData leaves it alone, so after a new
     * result list, positions already reached are not animated again.
     */
    private int mLastAnimatedItemPosition = -1;
    private OnItemClickListener mItemsOnClickListener;



    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up at
     * the next redraw.
     */
    public void swapData(List<TAreasEntity> mNewDataSet){
        mDataSet = mNewDataSet;
        notifyDataSetChanged();
    }


    public void setItemsOnClickListener(OnItemClickListener itemsOnClickListener){
        this.mItemsOnClickListener = itemsOnClickListener;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_search_view_list_item, parent, false);
        CustomViewHolder holder = new CustomViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final TAreasEntity suggestion = mDataSet.get(position);
        holder.firstContent.setText(suggestion.getAreaDesc());
        if (mLastAnimatedItemPosition < position) {
            animateItem(holder.itemView);
            mLastAnimatedItemPosition = position;
        }
        // Rows bound while no listener is set get no click handler.
        if(mItemsOnClickListener != null){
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

    private void animateItem(View view){
        // Starts the row one screen height below its place and eases it back over 700 ms. The
        // view's context must be an Activity for the cast to succeed.
        view.setTranslationY(Util.getScreenHeight((Activity)view.getContext()));
        view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .start();
    }

    /**
     * Looks up the one text view each row fills, once per created view.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        public final TextView firstContent;

        public CustomViewHolder(View view) {
            super(view);
            firstContent = view.findViewById(R.id.firstContent);
        }
    }


    public interface OnItemClickListener {
        void onClick(TAreasEntity tAreasEntity);
    }

}
