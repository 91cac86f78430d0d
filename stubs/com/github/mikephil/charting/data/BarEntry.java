// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.data;

/**
 * One bar: its x slot and its value.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
