package com.nornelin.baselib.widget.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's floating action button with a label (setLabelText), shown inside a
 * {@link FloatingActionMenu}: the Clans FloatingActionButton library's button
 * (com.github.clans:fab).
 */
public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
