// Stand-in for MPAndroidChart's IAxisValueFormatter (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Gives the label text for a value on an axis.
 */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
