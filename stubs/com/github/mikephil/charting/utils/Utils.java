// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * Unit and text-size helpers of the chart stand-in; they use the system display metrics, so they
 * work before any chart exists.
 */
public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float calcTextWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    /** Height of one line of text in the paint's font. */
    public static float calcTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
