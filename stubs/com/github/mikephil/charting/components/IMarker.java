// Stand-in for MPAndroidChart's IMarker (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * What a chart shows at a tapped entry.
 */
public interface IMarker {

    /** Fills the marker with the entry's content. */
    void refreshContent(Entry e, Highlight highlight);

    /** Where the marker's top-left corner goes relative to the entry's point. */
    MPPointF getOffset();

    /** Draws the marker for the entry at pixel (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
