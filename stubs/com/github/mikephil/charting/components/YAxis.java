// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.components;

/**
 * A value axis on the left or the right of an upright chart (top or bottom of a horizontal one).
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
