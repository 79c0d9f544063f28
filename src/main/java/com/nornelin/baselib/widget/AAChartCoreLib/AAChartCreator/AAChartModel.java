/*
 * Settings for AAChartView, built fluently. Each method stores its argument in the public field of
 * the same name and returns this, so calls chain. A field left null means the view's default: the
 * view tests most switches with Boolean.TRUE.equals or Boolean.FALSE.equals. That way the legend
 * shows unless legendEnabled is FALSE, while data labels and touch show only when TRUE. The view
 * reads these fields on every draw, so a change appears on the next redraw.
 */
package com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator;

/**
 * Simple chart settings: type ("line", "column", "bar", "pie", ...), categories, series
 * (AASeriesElement or AAPie objects), colours and axis and legend switches. Drawn by AAChartView.
 */
public class AAChartModel {

    /**
     * null draws a line chart. "column" and "bar" draw rectangles, and "area" or "areaspline" fill
     * under the line. "pie" draws a pie, as does a first series that is an AAPie. Any other value
     * draws lines.
     */
    public String chartType;
    public String title;
    public String subtitle;
    public String backgroundColor;
    public String[] categories;
    /**
     * Axis charts skip entries that are not AASeriesElement; a pie draws the first AAPie it finds.
     */
    public Object[] series;
    /**
     * Entries are turned into strings and parsed as colours, cycling by series or slice index;
     * null or empty uses the view's five default colours.
     */
    public Object[] colorsTheme;
    /**
     * Boxed so that null (use the default) differs from false.
     */
    public Boolean legendEnabled;
    public Boolean dataLabelsEnabled;
    public Boolean touchEventEnabled;
    public String axesTextColor;
    public Float xAxisGridLineWidth;
    public Float yAxisGridLineWidth;
    public Float yAxisLineWidth;
    public Boolean yAxisAllowDecimals;
    public Boolean yAxisVisible;
    public String yAxisTitle;
    /**
     * When set, yAxisMin and yAxisMax fix the ends of the value axis instead of the data range.
     * The top is still rounded up to a whole number of steps.
     */
    public Float yAxisMin;
    public Float yAxisMax;
    /**
     * "innerBlank" and "borderBlank" both draw hollow markers; any other value draws solid ones.
     */
    public String markerSymbolStyle;
    /**
     * In dp; 3 when null.
     */
    public Float markerRadius;

    public AAChartModel chartType(String prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel title(String prop) {
        title = prop;
        return this;
    }

    public AAChartModel subtitle(String prop) {
        subtitle = prop;
        return this;
    }

    public AAChartModel backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AAChartModel categories(String[] prop) {
        categories = prop;
        return this;
    }

    public AAChartModel series(Object[] prop) {
        series = prop;
        return this;
    }

    public AAChartModel colorsTheme(Object[] prop) {
        colorsTheme = prop;
        return this;
    }

    public AAChartModel legendEnabled(Boolean prop) {
        legendEnabled = prop;
        return this;
    }

    public AAChartModel dataLabelsEnabled(Boolean prop) {
        dataLabelsEnabled = prop;
        return this;
    }

    public AAChartModel touchEventEnabled(Boolean prop) {
        touchEventEnabled = prop;
        return this;
    }

    public AAChartModel axesTextColor(String prop) {
        axesTextColor = prop;
        return this;
    }

    public AAChartModel xAxisGridLineWidth(Float prop) {
        xAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(Float prop) {
        yAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel yAxisLineWidth(Float prop) {
        yAxisLineWidth = prop;
        return this;
    }

    public AAChartModel yAxisAllowDecimals(Boolean prop) {
        yAxisAllowDecimals = prop;
        return this;
    }

    public AAChartModel yAxisVisible(Boolean prop) {
        yAxisVisible = prop;
        return this;
    }

    public AAChartModel yAxisTitle(String prop) {
        yAxisTitle = prop;
        return this;
    }

    public AAChartModel yAxisMin(Float prop) {
        yAxisMin = prop;
        return this;
    }

    public AAChartModel yAxisMax(Float prop) {
        yAxisMax = prop;
        return this;
    }

    public AAChartModel markerSymbolStyle(String prop) {
        markerSymbolStyle = prop;
        return this;
    }

    public AAChartModel markerRadius(Float prop) {
        markerRadius = prop;
        return this;
    }
}
