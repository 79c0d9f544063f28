package com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator;

import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AADataLabels;

/**
 * A data series: its name, values (numbers, one per category; null leaves a gap), colour and
 * line width and its value labels.
 */
public class AASeriesElement {

    public String name;
    public String type;
    public Object[] data;
    public String color;
    public Float lineWidth;
    public AADataLabels dataLabels;

    public AASeriesElement name(String prop) {
        name = prop;
        return this;
    }

    public AASeriesElement type(String prop) {
        type = prop;
        return this;
    }

    public AASeriesElement data(Object[] prop) {
        data = prop;
        return this;
    }

    public AASeriesElement color(String prop) {
        color = prop;
        return this;
    }

    public AASeriesElement lineWidth(Float prop) {
        lineWidth = prop;
        return this;
    }

    public AASeriesElement dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
