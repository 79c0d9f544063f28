/*
 * Records each touch gesture as a Stroke, a path with its own Paint, in a strokes list, and keeps
 * a second list of undone strokes for redo. Strokes are painted into an offscreen layer bitmap
 * created in onSizeChanged, and onDraw only copies that layer to the screen. While a finger moves,
 * segments go straight into the layer. When the finger lifts, the stroke is stored and redraw
 * rebuilds the layer from the full list, which is also how undo, redo and clear take effect. Each
 * redraw notifies the Callback so the tool buttons can refresh.
 */
package com.nornelin.module.activity.countersign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-writing pad for signatures. Strokes are kept as paths so they can be undone and redone;
 * MODE_ERASER strokes wipe what is under them. buildBitmap() renders the strokes on white, ready
 * to be saved as an image.
 */
public class PaintView extends View {

    public static final int MODE_DRAW = 0;
    public static final int MODE_ERASER = 1;

    /**
     * This is the minimum movement in pixels on either axis before a segment is added. Smaller
     * moves are skipped and lastX/lastY stay put, so tiny moves add up until one axis reaches 2.
     */
    private static final float TOUCH_TOLERANCE = 2;

    /**
     * These are the committed strokes in drawing order; redraw replays them front to back.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * This works as a stack: undo pushes the last stroke here, and redo pops the most recent one
     * back.
     */
    private final List<Stroke> undone = new ArrayList<>();

    /**
     * The layer starts transparent. Eraser strokes reset its pixels to transparent, which
     * buildBitmap later turns white.
     */
    private Bitmap layer;
    private Canvas layerCanvas;

    private int mode = MODE_DRAW;
    private int penColor = Color.BLACK;
    /**
     * Pen width is in pixels and defaults to 4dp, for example 8px at density 2. The eraser width
     * is fixed at 24dp.
     */
    private float penSize;
    private float eraserSize;

    private Stroke current;
    private float lastX;
    private float lastY;

    private Callback callback;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        penSize = 4 * density;
        eraserSize = 24 * density;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Told whenever undo / redo become possible or impossible.
     */
    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    /**
     * Pen width in pixels.
     */
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            // The last stroke moves to the redo stack, then redraw rebuilds the layer without it.
            undone.add(strokes.remove(strokes.size() - 1));
            redraw();
        }
    }

    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            redraw();
        }
    }

    /**
     * Removes every stroke; this cannot be undone.
     */
    public void clear() {
        strokes.clear();
        // Emptying the redo stack as well means clear leaves nothing that redo could bring back.
        undone.clear();
        redraw();
    }

    /**
     * true while nothing is drawn (eraser strokes alone do not count as drawing).
     */
    public boolean isEmpty() {
        // A pen stroke that was later fully erased still counts, so the pad is not empty even if
        // it looks blank.
        for (Stroke stroke : strokes) {
            if (!stroke.eraser) {
                return false;
            }
        }
        return true;
    }

    /**
     * The signature as a new bitmap of the view's size: the strokes on a white background.
     */
    public Bitmap buildBitmap() {
        // Each side is at least 1 because Bitmap.createBitmap rejects a zero size, for example
        // when the view has not been laid out yet.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (layer != null) {
            // Wherever the layer is transparent, nothing drawn or erased, the white background
            // shows through.
            canvas.drawBitmap(layer, 0, 0, null);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size gets a fresh empty layer, and the strokes are replayed at their old
        // coordinates. Parts outside the new bounds are cut off.
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            redraw();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until the view has a size and a layer.
        if (layerCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This stops a scrolling parent from taking over the drag while the user writes.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The Paint is made at touch-down from the current mode, colour and width. Later
                // setting changes therefore never alter strokes already drawn.
                current = new Stroke(makePaint(), mode == MODE_ERASER);
                current.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null && (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE)) {
                    // The previous point is the control point and the midpoint is the end, which
                    // smooths the line. For example, a last point of (10,10) and a new point of
                    // (14,10) give control (10,10) and end (12,10).
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    // The path so far is drawn into the layer for live feedback. The stored
                    // version is rendered again by redraw when the finger lifts.
                    layerCanvas.drawPath(current.path, current.paint);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                    // A new stroke discards the redo history, as usual for undo stacks.
                    strokes.add(current);
                    undone.clear();
                    current = null;
                    redraw();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                // Other actions, such as a second finger going down, are not handled.
                return false;
        }
    }

    private Paint makePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (mode == MODE_ERASER) {
            // CLEAR sets the layer's pixels under the stroke to transparent instead of painting a
            // colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserSize);
        } else {
            paint.setColor(penColor);
            paint.setStrokeWidth(penSize);
        }
        return paint;
    }

    private void redraw() {
        if (layerCanvas != null) {
            // The layer is wiped before the replay. Eraser strokes replay in order, so each one
            // only removes strokes drawn before it.
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (Stroke stroke : strokes) {
                layerCanvas.drawPath(stroke.path, stroke.paint);
            }
        }
        invalidate();
        // The callback is called after every rebuild, including touch-up, undo, redo, clear and
        // resize.
        if (callback != null) {
            callback.onUndoRedoStatusChanged();
        }
    }

    /**
     * The eraser flag is kept so that isEmpty can ignore eraser-only strokes.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;
        final boolean eraser;

        Stroke(Paint paint, boolean eraser) {
            this.paint = paint;
            this.eraser = eraser;
        }
    }
}
