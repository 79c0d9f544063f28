// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// Turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {

    String getFormattedValue(float value);
}
