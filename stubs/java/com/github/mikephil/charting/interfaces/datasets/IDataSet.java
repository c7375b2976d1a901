// Stand-in for MPAndroidChart 3's IDataSet, which no registry here serves: what every data set
// offers, here whether its values are drawn.
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
