/*
 * Holds the x-axis settings for a chart. Each setter stores its value in the public field of the
 * same name and returns the same object, so calls can be chained.
 */
package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * The x axis: its categories (one per data point) and grid lines.
 */
public class AAXAxis {

    /**
     * One label per data point, in the order the points are given.
     */
    public String[] categories;
    public Float gridLineWidth;
    public Float lineWidth;
    public Boolean visible;
    public AALabels labels;

    public AAXAxis categories(String[] prop) {
        categories = prop;
        return this;
    }

    public AAXAxis gridLineWidth(Float prop) {
        gridLineWidth = prop;
        return this;
    }

    public AAXAxis lineWidth(Float prop) {
        lineWidth = prop;
        return this;
    }

    public AAXAxis visible(Boolean prop) {
        visible = prop;
        return this;
    }

    public AAXAxis labels(AALabels prop) {
        labels = prop;
        return this;
    }
}
