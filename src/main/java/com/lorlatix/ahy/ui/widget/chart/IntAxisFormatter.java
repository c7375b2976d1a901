package com.lorlatix.ahy.ui.widget.chart;

/**
 * Formats axis values as whole numbers, truncating toward zero, e.g. 2.9 shows as "2".
 */
public class IntAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return "" + (int) value;
    }
}
