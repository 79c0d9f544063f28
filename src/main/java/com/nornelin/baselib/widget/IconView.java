/*
 * A TextView that renders its text with the iconfont.ttf typeface from assets, so icon-font glyphs
 * display as icons.
 */
package com.nornelin.baselib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p>
 * 描述： 解决引入字体图标不生效
 * </p>
 *
 */
@SuppressLint("AppCompatCustomView")
public class IconView extends TextView {


    public IconView(Context context) {
        super(context);
        init(context);
    }


    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, and each view loads the font from assets again; if the
     * asset is missing, createFromAsset throws during construction.
     */
    private void init(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "font/iconfont.ttf");
        setTypeface(typeFace);
    }

}
