// Stand-in for SmartTable's BaseCellBackgroundFormat (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Gives each content cell a background colour; colour 0 leaves the cell unfilled.
 */
public abstract class BaseCellBackgroundFormat<T> {

    public abstract int getBackGroundColor(T t);

    /** Fills the cell with its colour unless that is 0; the paint is put back afterwards. */
    public void drawBackground(Canvas canvas, Rect rect, T t, Paint paint) {
        int backgroundColor = getBackGroundColor(t);
        if (backgroundColor == 0) {
            return;
        }
        new BaseBackgroundFormat(backgroundColor).drawBackground(canvas, rect, paint);
    }
}
