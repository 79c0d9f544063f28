/*
 * Pairs a title's text with its style; each setter stores its argument and returns this for
 * chaining.
 */
package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * A chart or axis title.
 */
public class AATitle {

    public String text;
    public AAStyle style;

    public AATitle text(String prop) {
        text = prop;
        return this;
    }

    public AATitle style(AAStyle prop) {
        style = prop;
        return this;
    }
}
