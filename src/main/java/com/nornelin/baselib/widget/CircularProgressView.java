/*
 * Draws a circular progress ring. A grey full circle is drawn first, then a blue arc over it whose
 * sweep is proportional to the progress. The progress is clamped to 0 to 100 when set, and each
 * setter calls invalidate so onDraw repaints with the current paints and value.
 */
package com.nornelin.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100) over a grey track.
 */
public class CircularProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 3dp stroke width is converted to pixels: at density 2 it is 6px. Both paints share
        // this width.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);
        backPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Gives the progress arc rounded ends; the grey track keeps flat ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3F8CFF"));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, kept within 0 to 100, and redraws.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = progressPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A stroke is centred on its path, so half of it would spill outside the arc rectangle;
        // subtracting one stroke width keeps it inside. Example: a 100x100 view with a 6px stroke
        // gives a diameter of 94 and a rectangle from 3 to 97, so the stroke reaches exactly 0 to
        // 100.
        float diameter = Math.min(width, height) - stroke;
        // When the view is smaller than the stroke, nothing is drawn.
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        ringRect.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(ringRect, 0, 360, false, backPaint);
        // A start of -90 degrees is the top of the circle. The 360f makes the maths floating
        // point, so a progress of 25 sweeps 90 degrees and a progress of 1 sweeps 3.6 degrees
        // instead of 0.
        canvas.drawArc(ringRect, -90, 360f * progress / 100, false, progressPaint);
    }
}
