package com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel;

/**
 * Whether touching the chart shows the values at that place.
 */
public class AATooltip {

    public Boolean enabled;

    public AATooltip enabled(Boolean prop) {
        enabled = prop;
        return this;
    }
}
