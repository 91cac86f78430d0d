// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a chart, with the extent of their values.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Smallest x of all entries, or 0 with no entries. */
    public float getXMin() {
        return extent(true, true, null);
    }

    public float getXMax() {
        return extent(true, false, null);
    }

    /** Smallest y of the entries drawn against the axis (all entries when none are). */
    public float getYMin(YAxis.AxisDependency axis) {
        return extent(false, true, hasAxis(axis) ? axis : null);
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return extent(false, false, hasAxis(axis) ? axis : null);
    }

    private boolean hasAxis(YAxis.AxisDependency axis) {
        for (T set : mDataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The extent is scanned on every call, so edits to entries show at once; the library caches it
     * and needs notifyDataChanged after edits.
     */
    private float extent(boolean x, boolean min, YAxis.AxisDependency axis) {
        boolean found = false;
        float result = 0;
        for (T set : mDataSets) {
            if (axis != null && set.getAxisDependency() != axis) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = x ? e.getX() : e.getY();
                if (!found || (min ? v < result : v > result)) {
                    result = v;
                    found = true;
                }
            }
        }
        return result;
    }
}
