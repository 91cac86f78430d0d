// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.components;

/**
 * The x axis: which side its labels go, and their rotation in degrees.
 */
public class XAxis extends AxisBase {

    /**
     * Only two positions here; the library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private float mLabelRotationAngle;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
