/*
 * Adds bottom spacing between the rows of a RecyclerView by setting the bottom offset of each item
 * except the last.
 */
package com.nornelin.baselib.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given padding (in pixels) below every item of a RecyclerView but the last.
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public SimplePaddingDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Views with no adapter position, such as rows being removed, get no offset. With 3 items,
        // positions 0 and 1 get the padding. With no adapter the count is 0, so no row gets it.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.bottom = padding;
        }
    }
}
