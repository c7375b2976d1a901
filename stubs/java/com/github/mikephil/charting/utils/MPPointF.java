// Stand-in for MPAndroidChart 3's MPPointF, which no registry here serves: a point (x, y) in
// pixels, here a marker's offset.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
