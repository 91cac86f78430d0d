// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's size and the rectangle inside it where data is drawn (the content), in pixels.
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;

    /** Sets the chart size and the content inset by the given offsets. */
    public void setDimens(float width, float height, float offsetLeft, float offsetTop,
                          float offsetRight, float offsetBottom) {
        mChartWidth = width;
        mChartHeight = height;
        // Right and bottom are clamped so the content never has a negative size; the library's
        // restrainViewPort subtracts the offsets without clamping.
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, width - offsetRight),
                Math.max(offsetTop, height - offsetBottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }
}
