// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// A rectangle in view pixels (float edges), used for the digital-zoom display region.
package com.videogo.widget;

public class CustomRect {

    private float left;
    private float top;
    private float right;
    private float bottom;

    public CustomRect() {
    }

    public CustomRect(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return "CustomRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
