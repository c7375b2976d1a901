package com.lorlatix.ahy.ui.widget.chart;

/**
 * Formats axis values as whole numbers, truncating toward zero, e.g. 2.9 shows as "2".
 */
public class IntAxisFormatter implements com.github.mikephil.charting.d.c_2 {
    @Override
    public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
        return "" + (int) value;
    }
}
