package com.nornelin.module.pictureSelector;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for image lists placed inside a scrolling page: it never scrolls by itself, so the
 * RecyclerView measures to the full height of its rows and the page does the scrolling.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
