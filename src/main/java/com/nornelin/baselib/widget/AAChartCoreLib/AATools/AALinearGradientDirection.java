/*
 * Eight linear gradient directions: four sides and four diagonal corners.
 */
package com.nornelin.baselib.widget.AAChartCoreLib.AATools;

public enum AALinearGradientDirection {
    ToTop,
    ToBottom,
    ToLeft,
    ToRight,
    ToTopLeft,
    ToTopRight,
    ToBottomLeft,
    ToBottomRight
}
