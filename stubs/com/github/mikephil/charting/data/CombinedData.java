// Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * The data of a combined chart; here its line data.
 */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData mLineData;

    /**
     * Only line data here; the library's CombinedData also takes bar, scatter, candle and bubble
     * data.
     */
    public void setData(LineData data) {
        mLineData = data;
        mDataSets.clear();
        if (data != null) {
            mDataSets.addAll(data.getDataSets());
        }
    }

    public LineData getLineData() {
        return mLineData;
    }
}
