/*
 * Shows the value of a highlighted chart entry in a small marker placed above the touched point.
 * The form of the text depends on chartType: 1 prints hours with one decimal and an "h" suffix, 2
 * prints a whole number, and any other type leaves the text unchanged.
 */
package com.lorlatix.ahy.ui.widget.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.lorlatix.ahy.R;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class ChartMarkerView extends MarkerView {
    private TextView contentText;
    private IAxisValueFormatter formatter;
    private DecimalFormat decimalFormat;
    private int chartType;

    public ChartMarkerView(Context context, IAxisValueFormatter formatter, int chartType) {
        super(context, R.layout.custom_marker_view);
        this.formatter = formatter;
        this.chartType = chartType;

        contentText = (TextView) findViewById(R.id.tvContent);
        // "##0.0" always keeps at least one integer digit and exactly one decimal, so 0.5 shows as
        // "0.5" and 12 as "12.0".
        decimalFormat = new DecimalFormat("##0.0");
    }
            

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (chartType == 1) {
            contentText.setText(decimalFormat.format(e.getY()) + "h");
        } else if (chartType == 2) {
            // The cast truncates, so 3.9 shows as 3.
            contentText.setText("" +(int) e.getY());
        }
        // The text is set before calling super so that the marker is measured and laid out with
        // the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting by half the width and by the full height centres the marker on the point, with
        // its bottom edge at the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
