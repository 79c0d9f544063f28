package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * Text style of labels: colour ("#000000" or "rgba(...)"), size in dp, weight and outline.
 */
public class AAStyle {

    public String color;
    public Float fontSize;
    public String fontWeight;
    public String textOutline;

    public AAStyle color(String prop) {
        color = prop;
        return this;
    }

    public AAStyle fontSize(Float prop) {
        fontSize = prop;
        return this;
    }

    public AAStyle fontWeight(String prop) {
        fontWeight = prop;
        return this;
    }

    public AAStyle textOutline(String prop) {
        textOutline = prop;
        return this;
    }
}
