// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): a small
// working chart drawn with Canvas, with only the classes and members the app calls.
// The chart's description text; the stand-in has no text set, so it draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
