// Stand-in for MPAndroidChart 3's Description, which no registry here serves: the chart's
// description, only switched on or off. Nothing is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
