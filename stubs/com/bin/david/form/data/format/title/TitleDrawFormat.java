// Stand-in for SmartTable's TitleDrawFormat (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.format.title;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;

/**
 * Draws a column title cell: the config's title background, then the column name centred in the
 * title style.
 */
public class TitleDrawFormat {

    public int measureWidth(Column column, TableConfig config) {
        Paint paint = config.getPaint();
        config.getColumnTitleStyle().fillPaint(paint);
        String name = column.getColumnName();
        return name == null ? 0 : (int) Math.ceil(paint.measureText(name));
    }

    public int measureHeight(TableConfig config) {
        Paint paint = config.getPaint();
        config.getColumnTitleStyle().fillPaint(paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /** Fills the title cell with the config's title background; true when one was drawn. */
    public boolean drawBackground(Canvas canvas, Column column, Rect rect, TableConfig config) {
        BaseBackgroundFormat background = config.getColumnTitleBackground();
        if (background == null) {
            return false;
        }
        background.drawBackground(canvas, rect, config.getPaint());
        return true;
    }

    public void draw(Canvas canvas, Column column, Rect rect, TableConfig config) {
        String name = column.getColumnName();
        if (name == null) {
            return;
        }
        Paint paint = config.getPaint();
        config.getColumnTitleStyle().fillPaint(paint);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(name, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }
}
