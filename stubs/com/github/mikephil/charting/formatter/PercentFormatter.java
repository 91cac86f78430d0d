// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/**
 * Axis labels as percentages: the value (already in percent) in the given format, then " %".
 */
public class PercentFormatter implements IAxisValueFormatter {
    private final DecimalFormat mFormat;

    /**
     * The library also has a no-argument constructor with a default format.
     */
    public PercentFormatter(DecimalFormat format) {
        mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value) + " %";
    }
}
