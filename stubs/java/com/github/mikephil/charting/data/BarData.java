// Stand-in for MPAndroidChart 3's BarData, which no registry here serves: holds a chart's bar
// data sets and the value text and bar width settings.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private List<IBarDataSet> dataSets;
    private float valueTextSize;
    private Typeface valueTypeface;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * An index out of range throws here; MPAndroidChart returns null for it.
     */
    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Nothing is computed from the entries, so there is nothing to recalculate.
     */
    public void notifyDataChanged() {
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
