/*
 * Subclasses the Clans floating action menu without adding any behaviour; all three constructors
 * pass straight through. This lets the menu be referred to under this package's name.
 */
package com.nornelin.baselib.widget.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 悬浮按钮菜单（Clans FloatingActionButton 库）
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
