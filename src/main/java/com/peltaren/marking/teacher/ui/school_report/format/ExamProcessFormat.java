/*
 * Table cell format that draws a cell's text together with a trend icon chosen by the sign of the
 * row data: up for positive, down for negative and none for zero. The direction given at
 * construction puts the icon left of, above, right of or below the text. measureWidth and
 * measureHeight add the icon and drawPadding along that axis. draw places both parts inside the
 * padded cell rect using the reusable rect field, drawing the text through an inner TextDrawFormat
 * and the image through the superclass.
 */
package com.peltaren.marking.teacher.ui.school_report.format;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.exception.TableException;
import com.peltaren.marking.teacher.R;

public abstract class ExamProcessFormat<T> extends ImageResDrawFormat<T> {
    /**
     * Values accepted for direction; the constructor throws a TableException for anything outside
     * 0 to 3.
     */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private TextDrawFormat<T> textDrawFormat = new TextDrawFormat<>();
    // 图像位置
    private int direction = 0;
    private int drawPadding;

    /**
     * Scratch rect reused by each draw call, first for the text area and then for the image area,
     * so no rect is allocated per cell.
     */
    private Rect rect = new Rect();

    public ExamProcessFormat(int width, int height, int direction, int drawPadding){
        super(width, height);
        this.direction = direction;
        this.drawPadding = drawPadding;
        if (direction > 3 || direction < 0){
            throw new TableException("Please set the direction less than 3 greater than 0");
        }

    }

    @Override
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        int textWidth = textDrawFormat.measureWidth(column, position, config);
        // Side-by-side layouts add image width, text width and drawPadding, for example 20 + 40 +
        // 4 = 64; stacked layouts need only the wider of the two.
        if (direction != LEFT && direction != RIGHT ){
            int imgWidth = super.measureWidth(column, position, config);
            return Math.max(imgWidth, textWidth);
        }else {
            return getImageWidth() + textWidth + drawPadding;
        }
    }

    @Override
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        int imgHeight = super.measureHeight(column, position, config);
        int textHeight = textDrawFormat.measureHeight(column, position, config);
        // Side-by-side layouts take the taller of image and text; stacked layouts add both heights
        // plus drawPadding.
        if (direction != TOP && direction != BOTTOM ){
            return Math.max(imgHeight, textHeight);
        }
        return getImageHeight() + textHeight + drawPadding;
    }


    @Override
    public void draw(Canvas canvas, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        // A zero value maps to resource 0 in getResourceID; whenever getBitmap returns null for
        // the cell, only the text is drawn.
        if (getBitmap(cellInfo.data, cellInfo.value, cellInfo.row) == null) {
            textDrawFormat.draw(canvas, rect, cellInfo, config);
            return;
        }
        int imageWidth = (int) (getImageWidth() * config.getZoom());
        // Shrinks the caller's rect in place by the configured padding before both parts are
        // placed inside it.
        rect.left += config.getHorizontalPadding();
        rect.right -= config.getHorizontalPadding();
        rect.top += config.getVerticalPadding();
        rect.bottom -= config.getVerticalPadding();
        if (direction == LEFT) {
            this.rect.set(rect.left + (drawPadding + imageWidth), rect.top, rect.right, rect.bottom);
            // Here the cell value must parse as an integer. Positive and non-positive values get
            // different content colors, set on the shared config before the text is drawn.
            if (Integer.parseInt(cellInfo.value) > 0) {
                config.setContentStyle(new FontStyle(getContext(), 10, Color.parseColor("#80B448")));
            }
            else {
                config.setContentStyle(new FontStyle(getContext(), 10, Color.parseColor("#F57862")));
            }
            textDrawFormat.draw(canvas, this.rect, cellInfo, config);

            // Resets the content style before the text is measured, so that measurement and later
            // cells use this style and not the sign color.
            config.setContentStyle(new FontStyle(getContext(), 10, Color.parseColor("#6A748E")));
            // The image ends drawPadding to the right of where the centered text would begin. For
            // example, a padded rect from 0 to 200 with 40 px of text and drawPadding 4 gives
            // imageRight = 100 - 20 + 4 = 84, so a 20 px image spans 64 to 84.
            int imageRight = (rect.right + rect.left) / 2 - textDrawFormat.measureWidth(cellInfo.column, cellInfo.row, config) / 2 + drawPadding;
            this.rect.set(imageRight - imageWidth, rect.top, imageRight, rect.bottom);
            super.draw(canvas, this.rect, cellInfo, config);
        } else {
            int imageHeight = (int) (getImageHeight() * config.getZoom());
            // gap reserves the image size plus drawPadding on the image's side of the text area;
            // for RIGHT with a 20 px image and drawPadding 4, the text area loses 24 px on the
            // right.
            int gap = drawPadding + (direction == RIGHT ? imageWidth : imageHeight);
            this.rect.set(rect.left, rect.top + (direction == TOP ? gap : 0), rect.right - (direction == RIGHT ? gap : 0), rect.bottom - (direction == BOTTOM ? gap : 0));
            textDrawFormat.draw(canvas, this.rect, cellInfo, config);
            // Image positions come from the text area's center plus half the measured text, so the
            // image sits next to the text itself and not at the cell edge. For example, a text
            // area from 0 to 176 with 40 px of text gives textRight = 88 + 20 = 108, which puts a
            // RIGHT image at 112 to 132.
            int textRight = this.rect.centerX() + textDrawFormat.measureWidth(cellInfo.column, cellInfo.row, config) / 2;
            int textHalfHeight = textDrawFormat.measureHeight(cellInfo.column, cellInfo.row, config) / 2;
            if (direction == RIGHT) {
                this.rect.set(textRight + drawPadding, rect.top, textRight + drawPadding + imageWidth, rect.bottom);
            } else if (direction == TOP) {
                int imageBottom = this.rect.centerY() - textHalfHeight - drawPadding;
                this.rect.set(rect.left, imageBottom - imageHeight, rect.right, imageBottom);
            } else {
                int imageTop = this.rect.centerY() + textHalfHeight + drawPadding;
                this.rect.set(rect.left, imageTop, rect.right, imageTop + imageHeight);
            }
            super.draw(canvas, this.rect, cellInfo, config);
        }
    }

    @Override
    protected int getResourceID(T t, String value, int position) {
        // The row data must be an Integer because it is cast directly; its sign picks the icon,
        // and 0 means no image.
        int data = (Integer) t;
        if (data > 0) {
            return R.drawable.range_up;
        } else if (data < 0) {
            return R.drawable.range_down;
        } else {
            return 0;
        }
    }

}
