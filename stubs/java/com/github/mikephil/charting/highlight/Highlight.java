// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// A highlighted value: the entry's x (its index in a pie) within a data set.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
