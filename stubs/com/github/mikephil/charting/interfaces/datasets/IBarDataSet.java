// Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A series of bars.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
