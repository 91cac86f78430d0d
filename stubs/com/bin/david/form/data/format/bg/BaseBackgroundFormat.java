// Stand-in for SmartTable's BaseBackgroundFormat (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Fills a rectangle with one colour.
 */
public class BaseBackgroundFormat {
    private final int backgroundColor;

    public BaseBackgroundFormat(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Fills the rect; the paint's colour and style are put back afterwards. */
    public void drawBackground(Canvas canvas, Rect rect, Paint paint) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        paint.setColor(color);
        paint.setStyle(style);
    }
}
