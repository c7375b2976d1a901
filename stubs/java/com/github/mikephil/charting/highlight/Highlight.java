// Stand-in for MPAndroidChart 3's Highlight, which no registry here serves: the touched point
// handed to a marker. The app reads nothing from it.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
