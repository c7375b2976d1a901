// Stand-in for MPAndroidChart 3's IBarDataSet, which no registry here serves: a data set of bars.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
