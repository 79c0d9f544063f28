/*
 * Subclasses the Clans floating action button without adding any behaviour; all three constructors
 * pass straight through. This lets the button be referred to under this package's name.
 */
package com.nornelin.baselib.widget.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带标签的悬浮按钮（Clans FloatingActionButton 库）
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
