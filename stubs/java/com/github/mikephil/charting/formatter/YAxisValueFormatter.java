// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.formatter.YAxisValueFormatter
// (library not served): turns a y value into its axis label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
