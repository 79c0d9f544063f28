/*
 * Horizontal bar chart that can take drag gestures for itself: once the caller reports more than
 * five entries through setTotalNum, each intercept check asks the parent to stop intercepting
 * touches, so a scrolling container cannot steal the gesture.
 */
package com.nornelin.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.HorizontalBarChart;

public class ScrollHorizontalBarChart extends HorizontalBarChart {

    private int totalNum = 0;

    public ScrollHorizontalBarChart(Context context) {
        super(context);
    }

    public ScrollHorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // With the default count of 0, or any value up to 5, the parent keeps its normal touch
        // interception.
        if (totalNum > 5) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 获取要展示的条目数量
     */
    public int getTotalNum() {
        return totalNum;
    }

    /**
     * 设置要展示的条目数量
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
