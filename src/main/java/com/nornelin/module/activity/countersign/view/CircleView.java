package com.nornelin.module.activity.countersign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pen-setting button of the signature pad: a dot drawn in the current pen colour whose size
 * follows the pen width, inside a thin grey ring.
 */
public class CircleView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotPaint.setColor(Color.BLACK);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        ringPaint.setStrokeWidth(density);
        radius = 2 * density;
    }

    public void setPaintColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    /**
     * Radius of the dot in pixels (half the pen width); kept inside the ring.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (max <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, max, ringPaint);
        canvas.drawCircle(cx, cy, Math.max(1, Math.min(radius, max - ringPaint.getStrokeWidth() * 2)), dotPaint);
    }
}
