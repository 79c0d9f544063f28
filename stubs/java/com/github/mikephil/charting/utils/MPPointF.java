// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// A point (x, y), used for offsets.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
