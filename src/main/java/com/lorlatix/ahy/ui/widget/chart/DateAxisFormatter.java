/*
 * Labels each x position of a day chart with the last two characters of the date text of the
 * record at that index, reading the same list that DailyUsageChart plots.
 */
package com.lorlatix.ahy.ui.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.lorlatix.ahy.db.entity.OperationOneDayInfo;

import java.util.List;

public class DateAxisFormatter implements IAxisValueFormatter {

    private List<OperationOneDayInfo> data;

    public DateAxisFormatter(List<OperationOneDayInfo> data) {
        this.data = data;
    }

    private String formatDay(int day) {
        String value = data.get(day).getDate();
        // A value ending in "ab" gives "ab"; each date text needs at least two characters, and the
        // index must be inside the list.
        return value.substring(value.length() - 2, value.length());
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates, so 3.0 and 3.7 both read record 3.
        return formatDay((int) value);
    }
}
