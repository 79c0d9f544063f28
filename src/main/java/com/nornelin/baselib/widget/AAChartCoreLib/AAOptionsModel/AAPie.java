package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * A pie series: data is an array of {name, value} rows; size is the pie's diameter in dp.
 */
public class AAPie {

    public String name;
    public Object[] data;
    public Float size;
    public Float innerSize;
    public Boolean showInLegend;
    public AADataLabels dataLabels;

    public AAPie name(String prop) {
        name = prop;
        return this;
    }

    public AAPie data(Object[] prop) {
        data = prop;
        return this;
    }

    public AAPie size(Float prop) {
        size = prop;
        return this;
    }

    public AAPie innerSize(Float prop) {
        innerSize = prop;
        return this;
    }

    public AAPie showInLegend(Boolean prop) {
        showInLegend = prop;
        return this;
    }

    public AAPie dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
