package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * Chart settings of AAOptions: type ("line", "column", "bar", "pie", ...) and background colour.
 */
public class AAChart {

    public String type;
    public Boolean inverted;
    public String backgroundColor;

    public AAChart type(String prop) {
        type = prop;
        return this;
    }

    public AAChart inverted(Boolean prop) {
        inverted = prop;
        return this;
    }

    public AAChart backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }
}
