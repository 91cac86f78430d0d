// Stand-in for SmartTable's DensityUtils (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.utils;

import android.content.Context;

/**
 * Unit conversion for the table stand-in.
 */
public class DensityUtils {

    /** Converts dp to whole pixels of the context's display, rounded. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Converts sp to whole pixels of the context's display, rounded. */
    public static int sp2px(Context context, float sp) {
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaled + 0.5f);
    }
}
