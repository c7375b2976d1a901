// Stand-in for MPAndroidChart 3's Legend, which no registry here serves: the chart's legend,
// only switched on or off. Nothing is drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
