// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// A pie or ring chart: slices in the data set's colours, an optional hole with centre text, entry
// labels, values and legend; a tap highlights the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends Chart {

    private PieData data;
    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText = "";
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context);
        initPaints();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
        entryLabelPaint.setColor(Color.WHITE);
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setTextSize(dp(13f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        legendPaint.setTextSize(dp(11f));
        legendPaint.setColor(Color.BLACK);
    }

    public void setData(PieData data) {
        this.data = data;
        indicesToHighlight = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** Kept only: the stand-in's pie does not spin when dragged. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(dp(size));
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Radius of the translucent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Angle, in degrees clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** Kept only: the stand-in's pie does not spin when dragged. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelPaint.setTypeface(typeface);
    }

    /** Entry label size in dp; 0 hides the labels. */
    public void setEntryLabelTextSize(float size) {
        entryLabelPaint.setTextSize(dp(size));
    }

    @Override
    protected boolean hasData() {
        return data != null && data.getDataSet() != null && !data.getDataSet().getEntries().isEmpty();
    }

    private boolean isHighlighted(int index) {
        if (indicesToHighlight == null) {
            return false;
        }
        for (Highlight h : indicesToHighlight) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    private void computeCircle() {
        PieDataSet set = data.getDataSet();
        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom);
        if (getLegend().isEnabled()) {
            bottom -= legendPaint.getTextSize() * 1.6f;
        }
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - dp(set.getSelectionShift()));
        circleBox.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = data.getYValueSum();
        computeCircle();
        if (radius <= 0f) {
            return;
        }

        int visibleSlices = 0;
        for (PieEntry e : entries) {
            if (Math.abs(e.getValue()) > 0f) {
                visibleSlices++;
            }
        }
        float spaceAngle = visibleSlices > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;

        // slices
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total > 0f ? Math.abs(entries.get(i).getValue()) / total * 360f * phaseY : 0f;
            if (sweep > 0f) {
                slicePaint.setColor(set.getColor(i));
                float drawSweep = Math.max(0f, sweep - spaceAngle);
                float start = angle + (sweep - drawSweep) / 2f;
                if (isHighlighted(i)) {
                    float shift = dp(set.getSelectionShift());
                    RectF shifted = new RectF(circleBox.left - shift, circleBox.top - shift,
                            circleBox.right + shift, circleBox.bottom + shift);
                    canvas.drawArc(shifted, start, drawSweep, true, slicePaint);
                } else {
                    canvas.drawArc(circleBox, start, drawSweep, true, slicePaint);
                }
            }
            angle += sweep;
        }

        // hole and the translucent ring around it
        if (drawHole) {
            if (transparentCircleAlpha > 0 && transparentCircleRadiusPercent > holeRadiusPercent) {
                holePaint.setColor(transparentCircleColor);
                holePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(centerX, centerY, radius * transparentCircleRadiusPercent / 100f, holePaint);
            }
            holePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadiusPercent / 100f, holePaint);
        }

        // entry labels, icons and values at the middle of each slice
        float labelRadius = drawHole ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.65f;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = total > 0f ? Math.abs(entry.getValue()) / total * 360f * phaseY : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = centerX + (float) (labelRadius * Math.cos(mid));
            float y = centerY + (float) (labelRadius * Math.sin(mid));
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            float lineY = y;
            if (drawEntryLabels && entryLabelPaint.getTextSize() > 0f && entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, lineY, entryLabelPaint);
                lineY += entryLabelPaint.getTextSize();
            }
            if (set.isDrawIconsEnabled() && entry.getIcon() != null) {
                Drawable icon = entry.getIcon();
                int ix = (int) (x + dp(set.getIconsOffset().x));
                int iy = (int) (y + dp(set.getIconsOffset().y));
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(16f);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(16f);
                icon.setBounds(ix - w / 2, iy - h / 2, ix + w / 2, iy + h / 2);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues && total > 0f ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
                String text = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(value)
                        : new DecimalFormat("###,###,##0.0").format(value);
                valuePaint.setColor(data.getValueTextColor());
                valuePaint.setTextSize(dp(data.getValueTextSize()));
                valuePaint.setTypeface(data.getValueTypeface());
                canvas.drawText(text, x, lineY + valuePaint.getTextSize() / 2f, valuePaint);
            }
        }

        // centre text, wrapped inside the hole
        if (drawCenterText && centerText.length() > 0) {
            int width = (int) Math.max(1f, (drawHole ? radius * holeRadiusPercent / 100f : radius) * 2f * 0.9f);
            StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(centerX - width / 2f, centerY - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }

        // legend: a colour box and the label of each slice, along the bottom
        if (getLegend().isEnabled()) {
            float size = legendPaint.getTextSize();
            float x = getPaddingLeft() + dp(extraLeft) + dp(4f);
            float y = getHeight() - getPaddingBottom() - dp(extraBottom) - size * 0.3f;
            for (int i = 0; i < entries.size(); i++) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, slicePaint);
                x += size * 1.2f;
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                canvas.drawText(label, x, y, legendPaint);
                x += legendPaint.measureText(label) + size;
            }
        }
    }

    /** Index of the slice at the given point, or -1 outside the pie. */
    private int sliceIndexAt(float x, float y) {
        computeCircle();
        float dx = x - centerX;
        float dy = y - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return -1;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = data.getYValueSum();
        float angle = 0f;
        for (int i = 0; i < entries.size(); i++) {
            angle += total > 0f ? Math.abs(entries.get(i).getValue()) / total * 360f : 0f;
            if (relative < angle) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData() || !isHighlightPerTapEnabled()) {
            return super.onTouchEvent(event);
        }
        // Every ACTION_UP picks or clears a slice, including one that ends a drag.
        // MPAndroidChart's pie touch handling highlights only on a single tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceIndexAt(event.getX(), event.getY());
            if (index < 0 || isHighlighted(index)) {
                highlightValues(null);
            } else {
                highlightValues(new Highlight[]{new Highlight(index, 0)});
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
