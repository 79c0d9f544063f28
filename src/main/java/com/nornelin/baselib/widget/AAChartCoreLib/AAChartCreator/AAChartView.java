/*
 * Draws charts directly on a Canvas in onDraw. The public aa_ methods store a model, turning
 * options into a model first, and then invalidate. onDraw clears to the background and draws the
 * title, then takes the pie path or the axis path. The axis path works out a value range and a
 * rounded step, lays out plotRect, and draws the grid, category labels, series and tooltip.
 * plotRect and plotCount are written while drawing and read by touch handling, so touches do
 * nothing useful before the first axis draw. paint and textPaint are shared by every step, so each
 * step sets its own style, colour and alignment, and label code puts the text size back to 11dp.
 */
package com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AADataLabels;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAOptions;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAPie;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws a chart from an {@link AAChartModel} or {@link AAOptions} on a Canvas: line and area
 * charts, column and bar charts (grouped), and pies with their value labels; with title, value
 * axis, categories and legend. When touch events are on, touching a line or column chart shows
 * the values of the nearest category.
 */
public class AAChartView extends View {

    /**
     * Used when colorsTheme is null or empty, cycled by index, so a sixth series gets the first
     * colour again.
     */
    private static final String[] DEFAULT_COLORS = {"#1e90ff", "#ef476f", "#ffd066", "#04d69f", "#25547c"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; every size in the drawing code is multiplied by it.
     */
    private final float density;

    /**
     * The chart being shown, or null before the first draw call.
     */
    private AAChartModel model;
    private boolean labelsVisible = true;
    /**
     * Whether a touch shows the tooltip. It is set from touchEventEnabled, and for options also
     * from tooltip.enabled.
     */
    private boolean tooltipEnabled;
    /**
     * Category shown in the touch tooltip, -1 for none.
     */
    private int touchedIndex = -1;
    /**
     * Plot area of the last axis draw; touch handling and the tooltip map positions through it.
     */
    private RectF plotRect = new RectF();
    /**
     * Number of category slots in the last axis draw, 0 before one; touch handling is skipped
     * while it is 0.
     */
    private int plotCount;

    public AAChartView(Context context) {
        this(context, null);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AAChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // 11dp is the base text size that onDraw and the label code return to.
        textPaint.setTextSize(11 * density);
    }

    /**
     * Shows the chart of the model.
     */
    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        this.model = chartModel;
        this.labelsVisible = true;
        // null counts as off. touchedIndex is reset so that a tooltip for an old index is not
        // drawn over new data.
        this.tooltipEnabled = chartModel != null && Boolean.TRUE.equals(chartModel.touchEventEnabled);
        touchedIndex = -1;
        invalidate();
    }

    /**
     * Shows the chart of the model again (after it was changed or replaced).
     */
    public void aa_refreshChartWithChartModel(AAChartModel chartModel) {
        aa_drawChartWithChartModel(chartModel);
    }

    /**
     * Shows the chart described by the options.
     */
    public void aa_drawChartWithChartOptions(AAOptions options) {
        // Only the option fields read below reach the drawing.
        AAChartModel converted = new AAChartModel()
                .series(options.series)
                .colorsTheme(options.colors)
                .touchEventEnabled(options.touchEventEnabled);
        if (options.chart != null) {
            converted.chartType(options.chart.type).backgroundColor(options.chart.backgroundColor);
            // An inverted column chart is drawn as horizontal bars; for other types, inverted is
            // ignored.
            if (Boolean.TRUE.equals(options.chart.inverted) && "column".equals(options.chart.type)) {
                converted.chartType("bar");
            }
        }
        if (options.title != null) {
            converted.title(options.title.text);
        }
        if (options.xAxis != null) {
            converted.categories(options.xAxis.categories).xAxisGridLineWidth(options.xAxis.gridLineWidth);
            if (options.xAxis.labels != null && options.xAxis.labels.style != null) {
                converted.axesTextColor(options.xAxis.labels.style.color);
            }
        }
        if (options.yAxis != null) {
            converted.yAxisGridLineWidth(options.yAxis.gridLineWidth)
                    .yAxisLineWidth(options.yAxis.lineWidth)
                    .yAxisAllowDecimals(options.yAxis.allowDecimals)
                    .yAxisVisible(options.yAxis.visible)
                    .yAxisMin(options.yAxis.min)
                    .yAxisMax(options.yAxis.max);
            if (options.yAxis.title != null) {
                converted.yAxisTitle(options.yAxis.title.text);
            }
        }
        // Highcharts shows a legend unless told otherwise.
        converted.legendEnabled(true);
        // This call sets tooltipEnabled from the model alone, so the line after it must follow to
        // apply tooltip.enabled as well.
        aa_drawChartWithChartModel(converted);
        // The tooltip is on only when touchEventEnabled is TRUE and tooltip.enabled is not
        // explicitly FALSE; tooltip.enabled being null still counts as on.
        this.tooltipEnabled = (options.tooltip == null || !Boolean.FALSE.equals(options.tooltip.enabled))
                && Boolean.TRUE.equals(options.touchEventEnabled);
    }

    /**
     * Replaces the series of the chart shown and draws it again (same categories and settings).
     */
    public void aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(Object[] series) {
        // Without a model, an empty one is made, so the series draw with defaults: lines, and
        // categories numbered 1, 2, 3 and so on.
        if (model == null) {
            model = new AAChartModel();
        }
        model.series(series);
        touchedIndex = -1;
        invalidate();
    }

    /**
     * The model shown, or null.
     */
    public AAChartModel getChartModel() {
        return model;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to View's default handling when tooltips are off, when nothing is shown, for
        // pies, or before any axis layout.
        if (!tooltipEnabled || model == null || isPie() || plotCount <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking the gesture while the finger moves along
                // the chart; the block is released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchedIndex = indexAt(event.getX(), event.getY());
                invalidate();
                return true;
            // touchedIndex is not cleared here, so the tooltip stays after the finger lifts.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * Splits the plot into plotCount equal slots along the category axis, which is vertical for
     * bars. For example, a plot width of 300 with 6 categories gives slots of 50, and a touch 130
     * past the left edge picks index 2. Touches outside the plot are clamped to the first or last
     * slot.
     */
    private int indexAt(float x, float y) {
        if (isBar()) {
            float slot = plotRect.height() / plotCount;
            return clamp((int) ((y - plotRect.top) / slot), plotCount);
        }
        float slot = plotRect.width() / plotCount;
        return clamp((int) ((x - plotRect.left) / slot), plotCount);
    }

    /**
     * Keeps the value within 0 to count - 1.
     */
    private static int clamp(int value, int count) {
        return Math.max(0, Math.min(count - 1, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model == null) {
            return;
        }
        // A null or unreadable background colour gives white.
        canvas.drawColor(parseColor(model.backgroundColor, Color.WHITE));
        // Leaves an 8dp margin inside the padding on every side.
        RectF area = new RectF(getPaddingLeft() + 8 * density, getPaddingTop() + 8 * density,
                getWidth() - getPaddingRight() - 8 * density, getHeight() - getPaddingBottom() - 8 * density);
        // A view with no size yet (before layout) draws nothing.
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(model.title)) {
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setTextSize(15 * density);
            textPaint.setFakeBoldText(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(model.title, area.centerX(), area.top + 15 * density, textPaint);
            textPaint.setFakeBoldText(false);
            // The title takes 24dp off the top of the drawing area.
            area.top += 24 * density;
        }
        // Resets the size after the 15dp title.
        textPaint.setTextSize(11 * density);
        if (isPie()) {
            drawPie(canvas, area);
        } else {
            if (!Boolean.FALSE.equals(model.legendEnabled)) {
                // drawLegend returns the height it used, and that height is taken off the bottom
                // before the axes are laid out.
                area.bottom -= drawLegend(canvas, area);
            }
            drawAxisChart(canvas, area);
        }
    }

    private boolean isPie() {
        if ("pie".equals(model.chartType)) {
            return true;
        }
        // A pie is detected either by type or by the class of the first series, so an AAPie series
        // draws a pie whatever chartType says.
        return model.series != null && model.series.length > 0 && model.series[0] instanceof AAPie;
    }

    private boolean isBar() {
        return "bar".equals(model.chartType);
    }

    private int colorAt(int index) {
        Object[] colors = model.colorsTheme;
        if (colors != null && colors.length > 0) {
            // Unreadable entries give gray.
            return parseColor(String.valueOf(colors[index % colors.length]), Color.GRAY);
        }
        return Color.parseColor(DEFAULT_COLORS[index % DEFAULT_COLORS.length]);
    }

    // ---------------------------------------------------------------- pie

    private void drawPie(Canvas canvas, RectF area) {
        AAPie pie = null;
        // Only the first AAPie in the series is drawn.
        for (Object s : model.series == null ? new Object[0] : model.series) {
            if (s instanceof AAPie) {
                pie = (AAPie) s;
                break;
            }
        }
        if (pie == null || pie.data == null || pie.data.length == 0) {
            drawNoData(canvas, area);
            return;
        }
        List<String> names = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        double total = 0;
        for (Object row : pie.data) {
            String name = "";
            double value = 0;
            // A row is either a [name, value] array or a bare value, which gets an empty name;
            // values that cannot be read count as 0.
            if (row instanceof Object[] && ((Object[]) row).length >= 2) {
                name = String.valueOf(((Object[]) row)[0]);
                value = toDouble(((Object[]) row)[1]);
            } else {
                value = toDouble(row);
            }
            names.add(name);
            values.add(value);
            total += value;
        }
        // When the total is zero or less, "暂无数据" is drawn in place of the pie, which also avoids
        // dividing by zero below.
        if (total <= 0) {
            drawNoData(canvas, area);
            return;
        }
        // pie.size is in dp; without it the diameter is 60% of the shorter side. The diameter is
        // then capped to leave 8dp on each side. For example, an area of 300 by 200 px at density
        // 2 gives 120, under the cap of 168.
        float diameter = pie.size != null ? pie.size * density : Math.min(area.width(), area.height()) * 0.6f;
        diameter = Math.min(diameter, Math.min(area.width(), area.height()) - 16 * density);
        if (diameter <= 0) {
            return;
        }
        float radius = diameter / 2;
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        AADataLabels labels = pie.dataLabels;
        // With pie.dataLabels present, labels show unless enabled is FALSE; without it, they
        // follow model.dataLabelsEnabled being TRUE.
        boolean showLabels = labels != null ? !Boolean.FALSE.equals(labels.enabled) : Boolean.TRUE.equals(model.dataLabelsEnabled);
        float distance = labels != null && labels.distance != null ? labels.distance * density : 10 * density;
        // Canvas angles grow clockwise from 3 o'clock, so -90 starts the first slice at 12
        // o'clock.
        float start = -90;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < values.size(); i++) {
            // Values 1, 1 and 2 (total 4) give sweeps of 90, 90 and 180 degrees.
            float sweep = (float) (values.get(i) / total * 360);
            paint.setColor(colorAt(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (showLabels && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                // The label sits on the slice's middle angle, at distance beyond the rim (10dp by
                // default).
                float lx = (float) (cx + (radius + distance) * Math.cos(middle));
                float ly = (float) (cy + (radius + distance) * Math.sin(middle));
                String text = formatLabel(labels == null ? null : labels.format, names.get(i), values.get(i),
                        values.get(i) / total * 100);
                textPaint.setColor(labels != null && labels.style != null
                        ? parseColor(labels.style.color, Color.parseColor("#333333")) : Color.parseColor("#333333"));
                // Labels on the right half are left-aligned and those on the left half
                // right-aligned, so text grows away from the pie.
                textPaint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                drawLines(canvas, text, lx, ly);
            }
            start += sweep;
        }
    }

    /**
     * The label text from a Highcharts-style format ({point.name}, {point.y},
     * {point.percentage:.1f}); HTML tags are dropped and &lt;br&gt; starts a new line.
     */
    static String formatLabel(String format, String name, double value, double percentage) {
        // Example: the format "<b>{point.name}</b>: {point.percentage:.1f}%" with the name "A",
        // the value 3 and the percentage 37.5 gives "A: 37.5%". With no format the result is "A:
        // 3", or just "3" when the name is empty.
        String y = formatNumber(value);
        if (TextUtils.isEmpty(format)) {
            return TextUtils.isEmpty(name) ? y : name + ": " + y;
        }
        // <br> is turned into a newline before the other tags are removed, so the line break
        // survives.
        String text = format.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
        text = text.replace("{point.name}", name).replace("{point.y}", y);
        // Matches {point.percentage} with or without a one-digit precision such as ":.1f". Without
        // one, 0 decimals are used, so 37.5 becomes "38".
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("\\{point\\.percentage(?::\\.(\\d)f)?\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            int digits = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
            matcher.appendReplacement(out, String.format(Locale.US, "%." + digits + "f", percentage));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * Centres the block of lines vertically on y, 1.2 text sizes apart. Adding a third of the text
     * size moves each baseline so the glyphs sit roughly centred; two 11dp lines start 6.6dp above
     * y.
     */
    private void drawLines(Canvas canvas, String text, float x, float y) {
        String[] lines = text.split("\n");
        float lineHeight = textPaint.getTextSize() * 1.2f;
        float top = y - lineHeight * (lines.length - 1) / 2;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + i * lineHeight + textPaint.getTextSize() / 3, textPaint);
        }
    }

    // ---------------------------------------------------------------- line / column / bar

    private List<SeriesData> seriesList() {
        // Built fresh on each call, since the legend and the axes each ask for it. A series'
        // fallback colour uses its index in model.series, and skipped entries count towards that
        // index. null values stay null and later mark gaps; values that cannot be read become 0.
        List<SeriesData> list = new ArrayList<>();
        if (model.series == null) {
            return list;
        }
        for (int i = 0; i < model.series.length; i++) {
            Object s = model.series[i];
            if (!(s instanceof AASeriesElement)) {
                continue;
            }
            AASeriesElement element = (AASeriesElement) s;
            SeriesData data = new SeriesData();
            data.element = element;
            data.color = element.color != null ? parseColor(element.color, colorAt(i)) : colorAt(i);
            Object[] raw = element.data == null ? new Object[0] : element.data;
            data.values = new Double[raw.length];
            for (int j = 0; j < raw.length; j++) {
                data.values[j] = raw[j] == null ? null : toDouble(raw[j]);
            }
            list.add(data);
        }
        return list;
    }

    /**
     * One row of legend entries, centred at the bottom of the area. Each entry takes an 8dp box,
     * 4dp, its text and a 12dp gap. The last gap is left out of the centring. The method returns
     * the height used, 20dp, or 0 when there is no series.
     */
    private float drawLegend(Canvas canvas, RectF area) {
        List<SeriesData> series = seriesList();
        if (series.isEmpty()) {
            return 0;
        }
        float height = 20 * density;
        float box = 8 * density;
        float gap = 12 * density;
        float totalWidth = 0;
        for (SeriesData s : series) {
            totalWidth += box + 4 * density + textPaint.measureText(name(s)) + gap;
        }
        float x = area.centerX() - (totalWidth - gap) / 2;
        float y = area.bottom - height / 2;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.parseColor("#333333"));
        paint.setStyle(Paint.Style.FILL);
        for (SeriesData s : series) {
            paint.setColor(s.color);
            canvas.drawRect(x, y - box / 2, x + box, y + box / 2, paint);
            x += box + 4 * density;
            canvas.drawText(name(s), x, y + textPaint.getTextSize() / 3, textPaint);
            x += textPaint.measureText(name(s)) + gap;
        }
        return height;
    }

    private static String name(SeriesData s) {
        return s.element.name == null ? "" : s.element.name;
    }

    private void drawAxisChart(Canvas canvas, RectF area) {
        List<SeriesData> series = seriesList();
        String[] categories = model.categories;
        // The category count is the larger of the category labels and the longest series, so extra
        // values get numbered slots.
        int count = categories != null ? categories.length : 0;
        for (SeriesData s : series) {
            count = Math.max(count, s.values.length);
        }
        plotCount = count;
        if (series.isEmpty() || count == 0) {
            drawNoData(canvas, area);
            return;
        }
        // The range starts at the opposite extremes so that the first value replaces it; a fixed
        // limit is kept and never replaced.
        double min = model.yAxisMin != null ? model.yAxisMin : Double.MAX_VALUE;
        double max = model.yAxisMax != null ? model.yAxisMax : -Double.MAX_VALUE;
        for (SeriesData s : series) {
            for (Double v : s.values) {
                if (v == null) {
                    continue;
                }
                if (model.yAxisMin == null) {
                    min = Math.min(min, v);
                }
                if (model.yAxisMax == null) {
                    max = Math.max(max, v);
                }
            }
        }
        // All values null leave min untouched, so it becomes 0.
        if (min == Double.MAX_VALUE) {
            min = 0;
        }
        // An automatic minimum is never above 0, so data from 20 to 80 is drawn from 0 and columns
        // rise from the axis.
        if (model.yAxisMin == null) {
            min = Math.min(min, 0);
        }
        // Flat data, such as all zeros, gets a range of 1, or 5 when decimals are not allowed.
        if (max <= min) {
            max = min + (Boolean.FALSE.equals(model.yAxisAllowDecimals) ? 5 : 1);
        }
        // Aims at about four intervals. For 0 to 37 the rough step is 9.25, which rounds to 10;
        // the top then becomes 40, giving 4 ticks.
        double step = niceStep((max - min) / 4, Boolean.FALSE.equals(model.yAxisAllowDecimals));
        max = min + Math.ceil((max - min) / step) * step;
        int ticks = (int) Math.round((max - min) / step);

        boolean yVisible = !Boolean.FALSE.equals(model.yAxisVisible);
        int axisColor = parseColor(model.axesTextColor, Color.parseColor("#666666"));
        float labelHeight = textPaint.getTextSize() * 1.6f;
        float left = area.left;
        // Vertical charts make room on the left for the widest value label. Bars need their
        // category labels there instead, capped at a third of the width.
        if (yVisible && !isBar()) {
            float widest = 0;
            for (int i = 0; i <= ticks; i++) {
                widest = Math.max(widest, textPaint.measureText(formatNumber(min + i * step)));
            }
            left += widest + 6 * density;
        }
        if (isBar()) {
            float widest = 0;
            for (int i = 0; i < count; i++) {
                widest = Math.max(widest, textPaint.measureText(category(i)));
            }
            left += Math.min(widest, area.width() / 3) + 6 * density;
        }
        // One text height at the top keeps the top value label from being clipped. The 1.6 text
        // heights at the bottom hold the labels under the plot.
        float top = area.top + textPaint.getTextSize();
        float bottom = area.bottom - labelHeight;
        // Kept for touch handling and the tooltip.
        plotRect = new RectF(left, top, area.right, bottom);

        // value grid and labels
        float gridWidth = model.yAxisGridLineWidth != null ? model.yAxisGridLineWidth : 1f;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i <= ticks; i++) {
            double value = min + i * step;
            if (isBar()) {
                // Values map linearly across the width, with min at the left edge and max at the
                // right.
                float x = plotRect.left + (float) ((value - min) / (max - min)) * plotRect.width();
                if (gridWidth > 0) {
                    paint.setColor(Color.parseColor("#E6E6E6"));
                    paint.setStrokeWidth(gridWidth * density);
                    canvas.drawLine(x, plotRect.top, x, plotRect.bottom, paint);
                }
                if (yVisible) {
                    textPaint.setColor(axisColor);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatNumber(value), x, area.bottom - labelHeight / 4, textPaint);
                }
            } else {
                // Values map linearly up the height, with min at the bottom and max at the top.
                float y = plotRect.bottom - (float) ((value - min) / (max - min)) * plotRect.height();
                if (gridWidth > 0) {
                    paint.setColor(Color.parseColor("#E6E6E6"));
                    paint.setStrokeWidth(gridWidth * density);
                    canvas.drawLine(plotRect.left, y, plotRect.right, y, paint);
                }
                if (yVisible) {
                    textPaint.setColor(axisColor);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatNumber(value), plotRect.left - 4 * density, y + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }
        // The value axis line is drawn only when yAxisLineWidth is above 0; by default there is
        // none.
        float axisWidth = model.yAxisLineWidth != null ? model.yAxisLineWidth : 0f;
        if (axisWidth > 0 && yVisible) {
            paint.setColor(Color.parseColor("#CCCCCC"));
            paint.setStrokeWidth(axisWidth * density);
            if (isBar()) {
                canvas.drawLine(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom, paint);
            } else {
                canvas.drawLine(plotRect.left, plotRect.top, plotRect.left, plotRect.bottom, paint);
            }
        }
        // category axis line
        paint.setColor(Color.parseColor("#CCCCCC"));
        paint.setStrokeWidth(density);
        if (isBar()) {
            canvas.drawLine(plotRect.left, plotRect.top, plotRect.left, plotRect.bottom, paint);
        } else {
            canvas.drawLine(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom, paint);
        }

        drawCategories(canvas, count, axisColor);
        // null draws lines, and so does any type other than column or bar.
        String type = model.chartType == null ? "line" : model.chartType;
        if ("column".equals(type) || "bar".equals(type)) {
            drawColumns(canvas, series, count, min, max);
        } else {
            drawLines(canvas, series, count, min, max, "area".equals(type) || "areaspline".equals(type));
        }
        // touchedIndex can come from an earlier, larger data set, so it is checked against the
        // current count.
        if (tooltipEnabled && touchedIndex >= 0 && touchedIndex < count) {
            drawTooltip(canvas, series, touchedIndex);
        }
    }

    /**
     * Missing or null labels fall back to the 1-based slot number.
     */
    private String category(int index) {
        if (model.categories != null && index < model.categories.length && model.categories[index] != null) {
            return model.categories[index];
        }
        return String.valueOf(index + 1);
    }

    private void drawCategories(Canvas canvas, int count, int color) {
        textPaint.setColor(color);
        if (isBar()) {
            float slot = plotRect.height() / count;
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < count; i++) {
                // Bar labels are shortened to fit the space between the left padding and the plot.
                String text = ellipsize(category(i), plotRect.left - getPaddingLeft() - 14 * density);
                canvas.drawText(text, plotRect.left - 4 * density, plotRect.top + slot * (i + 0.5f) + textPaint.getTextSize() / 3, textPaint);
            }
            return;
        }
        float slot = plotRect.width() / count;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Show every n-th label so that labels do not overlap (30 dates on a phone).
        float widest = 0;
        for (int i = 0; i < count; i++) {
            widest = Math.max(widest, textPaint.measureText(category(i)));
        }
        // Skips labels so that they do not overlap. With slots of 20px, the widest label at 80px
        // and density 2, minSlot is 88, so every becomes 5 and slots 0, 5, 10 and so on are
        // labelled.
        int every = 1;
        float minSlot = Math.min(widest, 48 * density) + 4 * density;
        while (slot * every < minSlot && every < count) {
            every++;
        }
        for (int i = 0; i < count; i += every) {
            String text = ellipsize(category(i), slot * every - 2 * density);
            canvas.drawText(text, plotRect.left + slot * (i + 0.5f), plotRect.bottom + textPaint.getTextSize() * 1.3f, textPaint);
        }
    }

    /**
     * Drops characters from the end until the text plus "..." fits. At least one character is
     * kept, so a very narrow width can still overflow.
     */
    private String ellipsize(String text, float width) {
        if (textPaint.measureText(text) <= width) {
            return text;
        }
        String shortened = text;
        while (shortened.length() > 1 && textPaint.measureText(shortened + "...") > width) {
            shortened = shortened.substring(0, shortened.length() - 1);
        }
        return shortened + "...";
    }

    private void drawColumns(Canvas canvas, List<SeriesData> series, int count, double min, double max) {
        boolean bar = isBar();
        // Each category gets a slot, and its columns together fill 70% of the slot, shared equally
        // among the series. Each column is drawn at 90% of its share. For example, a slot of 100
        // with 2 series gives shares of 35: the second series starts at 15 + 35 = 50 in the first
        // slot and is 31.5 wide.
        float slot = (bar ? plotRect.height() : plotRect.width()) / count;
        float groupWidth = slot * 0.7f;
        float columnWidth = groupWidth / series.size();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < series.size(); s++) {
            SeriesData data = series.get(s);
            paint.setColor(data.color);
            for (int i = 0; i < data.values.length && i < count; i++) {
                Double v = data.values[i];
                if (v == null) {
                    continue;
                }
                float start = slot * i + (slot - groupWidth) / 2 + columnWidth * s;
                float ratio = (float) ((v - min) / (max - min));
                // The baseline is 0 clamped into the axis range, so columns run from zero to the
                // value and negative values extend the other way. With a positive yAxisMin, the
                // baseline is the bottom of the plot.
                float zero = (float) ((Math.min(Math.max(min, 0), max) - min) / (max - min));
                RectF rect;
                if (bar) {
                    float x0 = plotRect.left + zero * plotRect.width();
                    float x1 = plotRect.left + ratio * plotRect.width();
                    rect = new RectF(Math.min(x0, x1), plotRect.top + start, Math.max(x0, x1), plotRect.top + start + columnWidth * 0.9f);
                } else {
                    float y0 = plotRect.bottom - zero * plotRect.height();
                    float y1 = plotRect.bottom - ratio * plotRect.height();
                    rect = new RectF(plotRect.left + start, Math.min(y0, y1), plotRect.left + start + columnWidth * 0.9f, Math.max(y0, y1));
                }
                canvas.drawRect(rect, paint);
                if (showValueLabels(data)) {
                    setLabelPaint(data.element.dataLabels);
                    if (bar) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(formatNumber(v), rect.right + 3 * density, rect.centerY() + textPaint.getTextSize() / 3, textPaint);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(formatNumber(v), rect.centerX(), rect.top - 3 * density, textPaint);
                    }
                    // setLabelPaint may have changed the size, so it goes back to the base 11dp.
                    textPaint.setTextSize(11 * density);
                }
            }
        }
    }

    /**
     * Points sit at the slot centres. A null value ends the current segment, and the next value
     * starts a new one with moveTo. fillPath follows every segment and drops to the bottom of the
     * plot at each gap.
     */
    private void drawLines(Canvas canvas, List<SeriesData> series, int count, double min, double max, boolean fill) {
        float slot = plotRect.width() / count;
        float markerRadius = (model.markerRadius != null ? model.markerRadius : 3f) * density;
        boolean hollowMarker = "innerBlank".equals(model.markerSymbolStyle) || "borderBlank".equals(model.markerSymbolStyle);
        for (SeriesData data : series) {
            Path path = new Path();
            Path fillPath = new Path();
            boolean started = false;
            float firstX = 0;
            float lastX = 0;
            for (int i = 0; i < data.values.length && i < count; i++) {
                Double v = data.values[i];
                if (v == null) {
                    if (started) {
                        fillPath.lineTo(lastX, plotRect.bottom);
                    }
                    started = false;
                    continue;
                }
                float x = plotRect.left + slot * (i + 0.5f);
                float y = plotRect.bottom - (float) ((v - min) / (max - min)) * plotRect.height();
                if (!started) {
                    path.moveTo(x, y);
                    fillPath.moveTo(x, plotRect.bottom);
                    // Records the x of the first point drawn, so the fill can close back to it.
                    if (firstX == 0) {
                        firstX = x;
                    }
                    started = true;
                } else {
                    path.lineTo(x, y);
                }
                fillPath.lineTo(x, y);
                lastX = x;
            }
            // The fill closes down to the bottom of the plot, which is the axis minimum, not
            // necessarily zero.
            if (fill && firstX != 0) {
                Path area = new Path(fillPath);
                area.lineTo(lastX, plotRect.bottom);
                area.lineTo(firstX, plotRect.bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(data.color);
                // The fill is drawn at alpha 60 out of 255, then alpha goes back to full because
                // paint is shared with the line and markers.
                paint.setAlpha(60);
                canvas.drawPath(area, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(data.color);
            paint.setStrokeWidth((data.element.lineWidth != null ? data.element.lineWidth : 2f) * density);
            canvas.drawPath(path, paint);
            // Markers are drawn in a second pass so that they sit above the line.
            for (int i = 0; i < data.values.length && i < count; i++) {
                Double v = data.values[i];
                if (v == null) {
                    continue;
                }
                float x = plotRect.left + slot * (i + 0.5f);
                float y = plotRect.bottom - (float) ((v - min) / (max - min)) * plotRect.height();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(data.color);
                canvas.drawCircle(x, y, markerRadius, paint);
                if (hollowMarker) {
                    paint.setColor(Color.WHITE);
                    // A hollow marker is a white disc of half the radius drawn on top of the
                    // coloured one.
                    canvas.drawCircle(x, y, markerRadius * 0.5f, paint);
                }
                if (showValueLabels(data)) {
                    setLabelPaint(data.element.dataLabels);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatNumber(v), x, y - markerRadius - 3 * density, textPaint);
                    textPaint.setTextSize(11 * density);
                }
            }
        }
    }

    private boolean showValueLabels(SeriesData data) {
        // A series' own dataLabels.enabled overrides the chart-wide setting; when it is null,
        // labels show only if dataLabelsEnabled is TRUE.
        if (data.element.dataLabels != null && data.element.dataLabels.enabled != null) {
            return data.element.dataLabels.enabled;
        }
        return Boolean.TRUE.equals(model.dataLabelsEnabled);
    }

    /**
     * style.color wins over color, unreadable colours give the default dark grey, and fontSize is
     * in dp. The caller restores the text size afterwards.
     */
    private void setLabelPaint(AADataLabels labels) {
        int color = Color.parseColor("#333333");
        if (labels != null) {
            if (labels.style != null && labels.style.color != null) {
                color = parseColor(labels.style.color, color);
            } else if (labels.color != null) {
                color = parseColor(labels.color, color);
            }
            if (labels.style != null && labels.style.fontSize != null) {
                textPaint.setTextSize(labels.style.fontSize * density);
            }
        }
        textPaint.setColor(color);
    }

    /**
     * The first line is the category, followed by one line per series with its value, or "-" when
     * the series is shorter or has a gap there. Series lines are drawn in their series' colour.
     */
    private void drawTooltip(Canvas canvas, List<SeriesData> series, int index) {
        List<String> lines = new ArrayList<>();
        lines.add(category(index));
        for (SeriesData s : series) {
            Double v = index < s.values.length ? s.values[index] : null;
            lines.add(name(s) + ": " + (v == null ? "-" : formatNumber(v)));
        }
        float lineHeight = textPaint.getTextSize() * 1.4f;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        width += 16 * density;
        float height = lineHeight * lines.size() + 8 * density;
        float slot = (isBar() ? plotRect.height() : plotRect.width()) / plotCount;
        float anchorX = isBar() ? plotRect.centerX() : plotRect.left + slot * (index + 0.5f);
        float anchorY = isBar() ? plotRect.top + slot * (index + 0.5f) : plotRect.top;
        if (!isBar()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.parseColor("#999999"));
            canvas.drawLine(anchorX, plotRect.top, anchorX, plotRect.bottom, paint);
        }
        // The box sits 8dp to the right of the anchor, is pushed left to stay 4dp inside the view,
        // and never starts left of the plot.
        float left = Math.max(plotRect.left, Math.min(anchorX + 8 * density, getWidth() - width - 4 * density));
        // Kept vertically inside the view.
        float top = Math.max(0, Math.min(anchorY, getHeight() - height));
        RectF box = new RectF(left, top, left + width, top + height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(230, 255, 255, 255));
        canvas.drawRoundRect(box, 4 * density, 4 * density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(box, 4 * density, 4 * density, paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < lines.size(); i++) {
            textPaint.setColor(i == 0 ? Color.parseColor("#666666") : series.get(i - 1).color);
            canvas.drawText(lines.get(i), box.left + 8 * density, box.top + 4 * density + lineHeight * (i + 0.75f), textPaint);
        }
    }

    private void drawNoData(Canvas canvas, RectF area) {
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("暂无数据", area.centerX(), area.centerY(), textPaint);
    }

    /**
     * Rounds a rough step up to 1, 2, 5 or 10 times a power of ten. For example, 0.3 has magnitude
     * 0.1 and residual 3, giving 0.5; in whole-number mode that becomes 1. Zero or negative input
     * gives 1.
     */
    private static double niceStep(double rough, boolean wholeNumbers) {
        if (rough <= 0) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double residual = rough / magnitude;
        double step;
        if (residual > 5) {
            step = 10 * magnitude;
        } else if (residual > 2) {
            step = 5 * magnitude;
        } else if (residual > 1) {
            step = 2 * magnitude;
        } else {
            step = magnitude;
        }
        return wholeNumbers ? Math.max(1, Math.ceil(step)) : step;
    }

    static String formatNumber(double value) {
        // Whole values print with no decimal point, so 3.0 gives "3"; the 1e15 limit keeps the
        // cast to long exact. Other values round to two decimals with trailing zeros removed: 2.5
        // gives "2.5", and 1.999 goes "2.00", then "2.", then "2".
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Numbers convert directly, and other objects are parsed from their string form; anything that
     * cannot be parsed counts as 0.
     */
    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "#rrggbb", "#rgb", "rgba(r,g,b,a)" or a colour name; the fallback for anything else.
     */
    static int parseColor(String color, int fallback) {
        if (color == null) {
            return fallback;
        }
        String text = color.trim();
        try {
            if (text.startsWith("rgba(") || text.startsWith("rgb(")) {
                // "rgba(255, 0, 0, 0.5)" gives red with alpha round(127.5) = 128. Too few parts or
                // a bad number throws, and the catch returns the fallback.
                String[] parts = text.substring(text.indexOf('(') + 1, text.indexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            if (text.length() == 4 && text.startsWith("#")) {
                // Expands the short form, so "#f80" becomes "#ff8800".
                text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
            }
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and colour names, and throws
            // IllegalArgumentException for anything else, which the catch turns into the fallback.
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * One series ready for drawing: its source element, its values with null gaps, and its
     * resolved colour.
     */
    private static class SeriesData {
        AASeriesElement element;
        Double[] values;
        int color;
    }
}
