/*
 * Prints axis values as whole numbers by truncating toward zero: 2.9 gives "2" and -1.5 gives
 * "-1".
 */
package com.lorlatix.ahy.ui.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class IntAxisFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return "" + (int) value;
    }
}
