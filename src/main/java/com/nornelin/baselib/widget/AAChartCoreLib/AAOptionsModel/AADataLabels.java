package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * Value labels drawn at the points / slices of a series. format may hold {point.name}, {point.y}
 * and {point.percentage:.1f}; HTML tags in it are dropped (&lt;br&gt; starts a new line).
 */
public class AADataLabels {

    public Boolean enabled;
    public Boolean useHTML;
    public String format;
    public String color;
    public Float distance;
    public AAStyle style;

    public AADataLabels enabled(Boolean prop) {
        enabled = prop;
        return this;
    }

    public AADataLabels useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AADataLabels format(String prop) {
        format = prop;
        return this;
    }

    public AADataLabels color(String prop) {
        color = prop;
        return this;
    }

    public AADataLabels distance(Float prop) {
        distance = prop;
        return this;
    }

    public AADataLabels style(AAStyle prop) {
        style = prop;
        return this;
    }
}
