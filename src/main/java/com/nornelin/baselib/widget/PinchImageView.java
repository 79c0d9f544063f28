/*
 * Shows a picture fitted to the view and lets the user zoom and pan it. Pinch, scroll and
 * double-tap gestures change outerMatrix, the zoom and offset layered on top of the fit. After
 * each change, applyMatrix rebuilds the fit-centre mapping, adds outerMatrix, and shifts the
 * result so the zoomed picture never leaves an empty border it could cover. A new drawable resets
 * the zoom, and a size change redoes the fit.
 */
package com.nornelin.baselib.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers (1x to 4x), moved
 * while zoomed, and zoomed in / back with a double tap. Single taps go to the click listener.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Zoom and offset on top of the fitted picture.
     */
    private final Matrix outerMatrix = new Matrix();
    /**
     * Rebuilt from scratch on each applyMatrix call, so no stale fit carries over when the view or
     * drawable changes.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the parent directly because this class's own setScaleType ignores every call.
        // MATRIX makes the view draw with the matrix that applyMatrix sets.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The result is clamped to 1x to 4x. Example: at 3x with a factor of 1.5 the
                // target is 4.5, which is clamped to 4, so the matrix is scaled by 4/3 around the
                // fingers' focus point.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                outerMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is only allowed while zoomed. The distances are the previous position
                // minus the current one, hence the negation.
                if (getCurrentScale() > 1f) {
                    outerMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, a double tap goes back to the plain fit; otherwise it zooms to 2x
                // around the tapped point.
                if (getCurrentScale() > 1f) {
                    outerMatrix.reset();
                } else {
                    outerMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * The scale type is fixed: the picture always starts fitted to the view.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor sets its drawable before this class's fields exist.
        if (outerMatrix != null) {
            outerMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a scroll can run within the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the picture keeps the gesture; a parent pager may page otherwise.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getCurrentScale() > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of the gesture coming to this view, even when no detector
        // used the event.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The zoom on top of the fitted picture (1 = not zoomed).
     */
    public float getCurrentScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        // outerMatrix only ever gets uniform scaling and translation, so its x scale equals the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no picture, an unmeasured view, or a drawable with no intrinsic size, the image
        // matrix is cleared and the zoom state is left as it is.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.setImageMatrix(null);
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, viewWidth, viewHeight);
        // Maps the whole picture into the view, centred and keeping its aspect ratio.
        drawMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        // Keep the zoomed picture over the view: no empty border where the picture could fill it.
        RectF bounds = new RectF(source);
        Matrix combined = new Matrix(drawMatrix);
        combined.postConcat(outerMatrix);
        combined.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // For each axis: if the picture is no larger than the view, it is centred; otherwise an
        // edge that has moved inward is pulled back to the view edge. Example: view width 1000,
        // picture spanning 200 to 2200, so left is greater than 0 and dx is -200.
        if (bounds.width() <= viewWidth) {
            dx = (viewWidth - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < viewWidth) {
            dx = viewWidth - bounds.right;
        }
        if (bounds.height() <= viewHeight) {
            dy = (viewHeight - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < viewHeight) {
            dy = viewHeight - bounds.bottom;
        }
        // The correction is stored in outerMatrix itself, so the next gesture starts from the
        // corrected position.
        outerMatrix.postTranslate(dx, dy);
        // The final matrix is the fit followed by the zoom and offset.
        drawMatrix.postConcat(outerMatrix);
        super.setImageMatrix(drawMatrix);
    }
}
