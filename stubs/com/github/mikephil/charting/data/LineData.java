// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.data;

/**
 * Line series.
 */
public class LineData extends ChartData<LineDataSet> {

    public void addDataSet(LineDataSet dataSet) {
        // Only appends the set; the library's addDataSet also ignores null and updates the data's
        // minimum and maximum.
        mDataSets.add(dataSet);
    }
}
