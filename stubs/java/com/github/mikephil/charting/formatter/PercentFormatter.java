// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// Writes a value with one decimal and, when the pie shows percentages, a "%" sign.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        if (chart != null && chart.isUsePercentValuesEnabled()) {
            return format.format(value) + " %";
        }
        return format.format(value);
    }
}
