// Stand-in for MPAndroidChart 3's YAxis, which no registry here serves: keeps where the labels
// go. Nothing is drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
