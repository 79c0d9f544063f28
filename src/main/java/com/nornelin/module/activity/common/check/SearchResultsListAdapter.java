/*
 * Shows search results as a RecyclerView list of TQuestionRule entries. Each row displays the
 * entry's full name and, when a query string is set, highlights it case-sensitively. A row slides
 * up from below the screen only the first time its position goes beyond every position animated
 * before. Taps go to an optional OnItemClickListener together with the bound position. One chosen
 * position can be drawn with a yellow border while every other row gets a white background.
 */
package com.nornelin.module.activity.common.check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.arlib.floatingsearchview.util.Util;
import com.athkalia.emphasis.EmphasisTextView;
import com.athkalia.emphasis.HighlightMode;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.module.R;
import com.nornelin.module.model.TQuestionRule;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsListAdapter
        extends RecyclerView.Adapter<SearchResultsListAdapter.CustomViewHolder> {


    /**
     * Replaced wholesale by swapData; the list passed in is kept by reference, not copied.
     */
    private List<TQuestionRule> mDataSet = new ArrayList<>();

    public void setHighLightText(String highLightText) {
        this.highLightText = highLightText;
    }

    /**
     * An empty value means no highlighting; the setter does not refresh the list, so a new value
     * shows only on the next bind.
     */
    private String highLightText = "";

    private OnItemClickListener mItemsOnClickListener;

    /**
     * Highest position animated so far. swapData does not reset it, so after a swap, positions at
     * or below the old maximum appear without animation.
     */
    private int mLastAnimatedItemPosition = -1;

    /**
     * -1 means no row is chosen.
     */
    private int choosenItemPosition = -1;

    /**
     * Stays null with the no-arg constructor, in which case onBindViewHolder never sets row
     * backgrounds.
     */
    private Context context = null;

    public SearchResultsListAdapter(){}

    public SearchResultsListAdapter(Context context){
        this.context = context;
    }

    public void swapData(List<TQuestionRule> mNewDataSet) {
        mDataSet = mNewDataSet;
        notifyDataSetChanged();
    }

    public void setItemsOnClickListener(OnItemClickListener onClickListener) {
        this.mItemsOnClickListener = onClickListener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_search_view_list_item, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final TQuestionRule curItem = mDataSet.get(position);
        // Both branches set the full name; the highlight pass runs only when there is query text
        // and matches it case-sensitively.
        if (StringUtils.isEmpty(highLightText)) {
            holder.firstContent.setText(curItem.getFullName());
        } else {
            holder.firstContent.setText(curItem.getFullName());
            holder.firstContent.setTextToHighlight(highLightText);
            holder.firstContent.setTextHighlightColor(android.R.color.holo_orange_dark);
            holder.firstContent.setCaseInsensitive(false);
            holder.firstContent.setHighlightMode(HighlightMode.TEXT);
            holder.firstContent.highlight();
        }

        // Binding 0, 1 and 2 in turn animates each one, but scrolling back to 1 does not, because
        // 1 is not greater than 2.
        if (mLastAnimatedItemPosition < position) {
            animateItem(holder.itemView);
            mLastAnimatedItemPosition = position;
        }

        if (mItemsOnClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at tap time using the position captured at bind time,
                    // so a row is only correct until the data changes and the list rebinds.
                    mItemsOnClickListener.onClick(mDataSet.get(position), position);
                }
            });
        }

        if (context != null) {
            // Every bound row gets one of the two backgrounds, so a recycled view never keeps a
            // stale border.
            if (choosenItemPosition != -1 && choosenItemPosition == position) {
                holder.layout.setBackground(context.getDrawable(R.drawable.border_shape_rule_yellow));
            } else {
                holder.layout.setBackground(context.getDrawable(R.color.white));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private void animateItem(View viewToAnimate) {
        // Casting the item view's context to Activity is a precondition. The row starts one screen
        // height below its place and decelerates back into position over 700 ms.
        viewToAnimate.setTranslationY(Util.getScreenHeight((Activity) viewToAnimate.getContext()));
        viewToAnimate.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .start();
    }

    /**
     * Rebinds all rows so the old chosen row loses its border and the new one gains it.
     */
    public void setChoosenItemPosition(int choosenItemPosition) {
        this.choosenItemPosition = choosenItemPosition;
        notifyDataSetChanged();
    }

    public void resetChoosenItemPosition() {
        this.choosenItemPosition = -1;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(TQuestionRule item, int position);
    }

    /**
     * Looks up the text and container views once per holder so binds do not repeat findViewById.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        public final EmphasisTextView firstContent;

        public final LinearLayout layout;

        public CustomViewHolder(View itemView) {
            super(itemView);
            firstContent = itemView.findViewById(R.id.firstContent);
            layout = itemView.findViewById(R.id.text_container);
        }
    }
}
