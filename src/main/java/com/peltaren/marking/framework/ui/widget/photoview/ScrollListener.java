/*
 * Single-method callback taking each pan step and the running offset, all as floats in px.
 */
package com.peltaren.marking.framework.ui.widget.photoview;

/**
 * Told each pan step of a PhotoView (dx, dy in px) and the image's total offset after it.
 */
public interface ScrollListener {
    void onScroll(float dx, float dy, float totalX, float totalY);
}
