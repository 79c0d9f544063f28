/*
 * Gathers the full set of chart settings in public fields, each paired with a setter of the same
 * name that stores its argument and returns this, so settings chain in one expression. Setters
 * store the given reference as is, with no copying or checking.
 */
package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * Full chart settings, for charts that need more than AAChartModel offers (per axis labels).
 * series holds AASeriesElement or AAPie objects.
 */
public class AAOptions {

    public AAChart chart;
    public AATitle title;
    public AAXAxis xAxis;
    public AAYAxis yAxis;
    public AATooltip tooltip;
    public Object[] colors;
    public Object[] series;
    /**
     * This is a Boolean object rather than a boolean, so it stays null until set, which differs
     * from an explicit false.
     */
    public Boolean touchEventEnabled;

    public AAOptions chart(AAChart prop) {
        chart = prop;
        return this;
    }

    public AAOptions title(AATitle prop) {
        title = prop;
        return this;
    }

    public AAOptions xAxis(AAXAxis prop) {
        xAxis = prop;
        return this;
    }

    public AAOptions yAxis(AAYAxis prop) {
        yAxis = prop;
        return this;
    }

    public AAOptions tooltip(AATooltip prop) {
        tooltip = prop;
        return this;
    }

    public AAOptions colors(Object[] prop) {
        colors = prop;
        return this;
    }

    public AAOptions series(Object[] prop) {
        series = prop;
        return this;
    }

    public AAOptions touchEventEnabled(Boolean prop) {
        touchEventEnabled = prop;
        return this;
    }
}
