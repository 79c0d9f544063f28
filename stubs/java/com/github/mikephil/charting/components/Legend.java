// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// The legend below a chart: one colour box and label per slice, drawn while enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
