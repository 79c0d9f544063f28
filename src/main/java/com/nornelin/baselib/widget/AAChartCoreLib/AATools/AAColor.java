package com.nornelin.baselib.widget.AAChartCoreLib.AATools;

/**
 * Colour strings for the chart settings.
 */
public class AAColor {

    /**
     * "rgba(r,g,b,a)" with red, green, blue 0 to 255 and alpha 0 to 1.
     */
    public static String rgbaColor(Integer red, Integer green, Integer blue, Float alpha) {
        return "rgba(" + red + "," + green + "," + blue + "," + alpha + ")";
    }
}
