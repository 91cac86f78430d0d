/*
 * Single-method callback; the implementer receives the resulting zoom factor as a float.
 */
package com.peltaren.marking.framework.ui.widget.photoview;

/**
 * Told the new zoom of a PhotoView after a pinch or a double tap changed it.
 */
public interface ScaleListener {
    void onScale(float scale);
}
