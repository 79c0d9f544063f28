/*
 * Holds the value-axis settings for a chart. Each setter stores its value in the matching public
 * field and returns the same object, so calls can be chained. The boxed types let any field stay
 * null until it is set.
 */
package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * The value axis: range, grid lines, whether it and its labels are shown, whole numbers only.
 */
public class AAYAxis {

    public Boolean allowDecimals;
    public Float gridLineWidth;
    public Float lineWidth;
    /**
     * min and max are stored as given; nothing here checks that min is below max.
     */
    public Float min;
    public Float max;
    public Boolean visible;
    public AATitle title;
    /**
     * Uses the same AALabels type as the x axis, so one labels object can be built for either
     * axis.
     */
    public AALabels labels;

    public AAYAxis allowDecimals(Boolean prop) {
        allowDecimals = prop;
        return this;
    }

    public AAYAxis gridLineWidth(Float prop) {
        gridLineWidth = prop;
        return this;
    }

    public AAYAxis lineWidth(Float prop) {
        lineWidth = prop;
        return this;
    }

    public AAYAxis min(Float prop) {
        min = prop;
        return this;
    }

    public AAYAxis max(Float prop) {
        max = prop;
        return this;
    }

    public AAYAxis visible(Boolean prop) {
        visible = prop;
        return this;
    }

    public AAYAxis title(AATitle prop) {
        title = prop;
        return this;
    }

    public AAYAxis labels(AALabels prop) {
        labels = prop;
        return this;
    }
}
