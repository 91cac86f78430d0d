// Stand-in for MPAndroidChart's Transformer (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.utils;

/**
 * Maps (x, y) data values to pixels of the content rectangle for one y axis. Upright charts put x
 * across and y upwards; horizontal charts put x upwards (x minimum at the bottom) and y across.
 */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private boolean mHorizontal;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges shown; an empty range counts as 1. */
    public void setValueRange(float xMin, float xMax, float yMin, float yMax, boolean horizontal) {
        mXMin = xMin;
        mXRange = xMax - xMin == 0 ? 1f : xMax - xMin;
        mYMin = yMin;
        mYRange = yMax - yMin == 0 ? 1f : yMax - yMin;
        mHorizontal = horizontal;
    }

    public boolean isHorizontal() {
        return mHorizontal;
    }

    /** Turns pairs of (x, y) values, in place, into pairs of (x, y) pixels. */
    public void pointValuesToPixel(float[] pts) {
        float left = mViewPortHandler.contentLeft();
        float bottom = mViewPortHandler.contentBottom();
        float width = mViewPortHandler.contentWidth();
        float height = mViewPortHandler.contentHeight();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            // The library maps through value, offset and touch matrices, so zoom and pan move the
            // points; here the map is plain linear, with neither.
            float fx = (pts[i] - mXMin) / mXRange;
            float fy = (pts[i + 1] - mYMin) / mYRange;
            if (mHorizontal) {
                pts[i] = left + fy * width;
                pts[i + 1] = bottom - fx * height;
            } else {
                pts[i] = left + fx * width;
                pts[i + 1] = bottom - fy * height;
            }
        }
    }
}
