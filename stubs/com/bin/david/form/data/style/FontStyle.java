// Stand-in for SmartTable's FontStyle (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.bin.david.form.utils.DensityUtils;

/**
 * Text size (px) and colour used to draw table text.
 */
public class FontStyle {
    private static final int DEFAULT_SIZE_SP = 12;

    private int textSize;
    private int textColor = Color.parseColor("#333333");

    /** 12sp in the system display metrics, dark grey. */
    public FontStyle() {
        float scaled = Resources.getSystem().getDisplayMetrics().scaledDensity;
        textSize = (int) (DEFAULT_SIZE_SP * scaled + 0.5f);
    }

    public FontStyle(Context context, int sizeSp, int textColor) {
        this.textSize = DensityUtils.sp2px(context, sizeSp);
        this.textColor = textColor;
    }

    public FontStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /** Puts this size and colour on the paint, as a filled anti-aliased text paint. */
    public void fillPaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }
}
