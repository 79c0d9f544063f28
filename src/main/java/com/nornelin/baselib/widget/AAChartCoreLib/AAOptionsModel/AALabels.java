package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * Axis labels: shown or not and their text style. formatter is a script function of the web chart
 * library; it is kept but not run: long labels are shortened to fit instead.
 */
public class AALabels {

    public Boolean enabled;
    public String formatter;
    public Boolean useHTML;
    public Float rotation;
    public AAStyle style;

    public AALabels enabled(Boolean prop) {
        enabled = prop;
        return this;
    }

    public AALabels formatter(String prop) {
        formatter = prop;
        return this;
    }

    public AALabels useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AALabels rotation(Float prop) {
        rotation = prop;
        return this;
    }

    public AALabels style(AAStyle prop) {
        style = prop;
        return this;
    }
}
