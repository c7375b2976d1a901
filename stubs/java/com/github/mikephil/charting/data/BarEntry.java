// Stand-in for MPAndroidChart 3's BarEntry, which no registry here serves: one bar's value (y)
// at its position (x).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
