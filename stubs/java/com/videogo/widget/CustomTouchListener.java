// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Touch handling of the play view: a single tap (onSingleClick, after the double-tap timeout),
// a double tap (onDoubleClick), a one-finger drag (onDrag with direction 0 left, 1 right, 2 up,
// 3 down, once per gesture when canDrag allows it, onEnd when the finger lifts), and a two-finger
// pinch (onZoom with the pinch ratio, >1 spreading, <1 closing, when canZoom allows it; and
// onZoomChange with the display scale, clamped to 1..max, the original rectangle and the
// rectangle the enlarged picture covers around the pinch centre; onEnd(-1) when the pinch ends).
// While zoomed in (scale > 1) a one-finger move pans the enlarged picture (onZoomChange).
package com.videogo.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class CustomTouchListener implements View.OnTouchListener {

    private static final int DRAG_LEFT = 0;
    private static final int DRAG_RIGHT = 1;
    private static final int DRAG_UP = 2;
    private static final int DRAG_DOWN = 3;
    private static final int NO_DIRECTION = -1;

    private static final int MODE_NONE = 0;
    private static final int MODE_TAP = 1;
    private static final int MODE_DRAG = 2;
    private static final int MODE_PAN = 3;
    private static final int MODE_ZOOM = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CustomRect originalRect = new CustomRect();
    private final CustomRect currentRect = new CustomRect();
    private float maxScale = 4f;
    private float scale = 1f;

    private int mode = MODE_NONE;
    private int dragDirection = NO_DIRECTION;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale;
    private VelocityTracker velocityTracker;
    private Runnable pendingSingleClick;
    private long lastTapUpTime;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(View v, MotionEvent e);

    public abstract void onZoom(float scale);

    public abstract void onDrag(int direction, float xVelocity, float yVelocity);

    public abstract void onEnd(int direction);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    /** Sets the largest display scale and the original display rectangle; the scale goes back to 1. */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = Math.max(1f, maxScale);
        originalRect.set(left, top, right, bottom);
        currentRect.set(left, top, right, bottom);
        scale = 1f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (originalRect.getWidth() <= 0 || originalRect.getHeight() <= 0) {
            setSacaleRect(maxScale, 0, 0, v.getWidth(), v.getHeight());
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_TAP;
                dragDirection = NO_DIRECTION;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    if (mode == MODE_DRAG) {
                        onEnd(dragDirection);
                    }
                    mode = MODE_ZOOM;
                    startDistance = distance(event);
                    startScale = scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event, slop);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    onEnd(NO_DIRECTION);
                    mode = MODE_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_TAP) {
                    handleTap(v, event);
                } else if (mode == MODE_DRAG) {
                    onEnd(dragDirection);
                } else if (mode == MODE_ZOOM) {
                    onEnd(NO_DIRECTION);
                }
                finishGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mode == MODE_DRAG) {
                    onEnd(dragDirection);
                } else if (mode == MODE_ZOOM) {
                    onEnd(NO_DIRECTION);
                }
                finishGesture();
                break;
            default:
                break;
        }
        return true;
    }

    private void handleMove(MotionEvent event, int slop) {
        if (mode == MODE_ZOOM) {
            if (event.getPointerCount() < 2 || startDistance <= 0) {
                return;
            }
            float ratio = distance(event) / startDistance;
            if (!canZoom(ratio)) {
                return;
            }
            onZoom(ratio);
            float newScale = Math.max(1f, Math.min(maxScale, startScale * ratio));
            if (newScale != scale) {
                float focusX = (event.getX(0) + event.getX(1)) / 2f;
                float focusY = (event.getY(0) + event.getY(1)) / 2f;
                zoomAround(newScale, focusX, focusY);
                notifyZoomChange();
            }
        } else if (mode == MODE_TAP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                return;
            }
            if (scale > 1f) {
                mode = MODE_PAN;
                return;
            }
            int direction;
            if (Math.abs(dx) >= Math.abs(dy)) {
                direction = dx < 0 ? DRAG_LEFT : DRAG_RIGHT;
            } else {
                direction = dy < 0 ? DRAG_UP : DRAG_DOWN;
            }
            if (canDrag(direction)) {
                mode = MODE_DRAG;
                dragDirection = direction;
                velocityTracker.computeCurrentVelocity(1000);
                onDrag(direction, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            } else {
                mode = MODE_NONE;
            }
        } else if (mode == MODE_PAN) {
            float left = clampLeft(currentRect.getLeft() + event.getX() - lastX, currentRect.getWidth());
            float top = clampTop(currentRect.getTop() + event.getY() - lastY, currentRect.getHeight());
            currentRect.set(left, top, left + currentRect.getWidth(), top + currentRect.getHeight());
            notifyZoomChange();
        }
    }

    private void handleTap(final View v, final MotionEvent event) {
        long now = event.getEventTime();
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        if (pendingSingleClick != null && now - lastTapUpTime <= doubleTapTimeout) {
            mainHandler.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(v, event);
            return;
        }
        lastTapUpTime = now;
        pendingSingleClick = new Runnable() {
            @Override
            public void run() {
                pendingSingleClick = null;
                onSingleClick();
            }
        };
        mainHandler.postDelayed(pendingSingleClick, doubleTapTimeout);
    }

    /** Scales the picture so the picture point under (focusX, focusY) stays where it is. */
    private void zoomAround(float newScale, float focusX, float focusY) {
        float factor = newScale / scale;
        float width = originalRect.getWidth() * newScale;
        float height = originalRect.getHeight() * newScale;
        float left = clampLeft(focusX - (focusX - currentRect.getLeft()) * factor, width);
        float top = clampTop(focusY - (focusY - currentRect.getTop()) * factor, height);
        currentRect.set(left, top, left + width, top + height);
        scale = newScale;
    }

    /** Keeps the enlarged picture covering the whole original rectangle. */
    private float clampLeft(float left, float width) {
        return Math.min(originalRect.getLeft(), Math.max(left, originalRect.getRight() - width));
    }

    private float clampTop(float top, float height) {
        return Math.min(originalRect.getTop(), Math.max(top, originalRect.getBottom() - height));
    }

    private void notifyZoomChange() {
        onZoomChange(scale,
                new CustomRect(originalRect.getLeft(), originalRect.getTop(), originalRect.getRight(), originalRect.getBottom()),
                new CustomRect(currentRect.getLeft(), currentRect.getTop(), currentRect.getRight(), currentRect.getBottom()));
    }

    private void finishGesture() {
        mode = MODE_NONE;
        dragDirection = NO_DIRECTION;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
