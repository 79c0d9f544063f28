/*
 * A chart marker that uses the highlighted entry's x value to pick the matching row of xData. It
 * shows that row's date label and the entry's y value as a count.
 */
package com.nornelin.module.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.nornelin.module.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ProjectLineMarkerView extends MarkerView {

    private IAxisValueFormatter IAxisValueFormatter;

    private TextView problemTime;
    private TextView problemNum;
    /**
     * The pattern has no decimals, so y values print as whole numbers.
     */
    private DecimalFormat format = new DecimalFormat("######");
    private List<Map> xData;

    public ProjectLineMarkerView(Context context, List<Map> xData) {
        super(context, R.layout.charts_marker_liner_view);
        problemTime = findViewById(R.id.problem_time);
        problemNum = findViewById(R.id.problem_num);
        this.xData = xData;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x serves directly as a list index. A missing "date" becomes the text "null" through
        // String.valueOf, which triggers the fallback to "fulldate".
        String date = String.valueOf(xData.get((int) e.getX()).get("date"));
        if (StringUtils.isEmpty(date) || date.trim().equalsIgnoreCase("null")) {
            date = String.valueOf(xData.get((int) e.getX()).get("fulldate"));
        }
        // Keeps what follows the first "-", so "ab-cd-ef" gives "cd-ef"; with no "-", indexOf
        // returns -1 and the whole text stays.
        problemTime.setText(date.substring(date.indexOf("-") + 1));
        problemNum.setText("隐患:" + format.format(e.getY()));
        super.refreshContent(e, highlight);
    }


    @Override
    public MPPointF getOffset() {

        // Centres the marker horizontally over the point and places it just above it.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
