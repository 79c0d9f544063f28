// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// One slice of a pie: its value, label and optional icon. PieDataSet sets x to the slice index.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {

    private final String label;
    private final Drawable icon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
        this.icon = icon;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
