package com.nornelin.baselib.widget.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's floating action menu: a main button that opens its {@link FloatingActionButton}
 * children (close(boolean) folds them up): the Clans FloatingActionButton library's menu
 * (com.github.clans:fab).
 */
public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {

    public FloatingActionMenu(Context context) {
        super(context);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
