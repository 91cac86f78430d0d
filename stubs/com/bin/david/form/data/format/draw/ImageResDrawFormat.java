// Stand-in for SmartTable's ImageResDrawFormat (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;

/**
 * Draws a drawable resource chosen per cell, at a fixed size (px), centred in the cell. A resource
 * id of 0 draws nothing.
 */
public abstract class ImageResDrawFormat<T> implements IDrawFormat<T> {
    private final int imageWidth;
    private final int imageHeight;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public ImageResDrawFormat(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    protected abstract Context getContext();

    /** The drawable for this cell, or 0 for none. */
    protected abstract int getResourceID(T t, String value, int position);

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        return imageWidth;
    }

    @Override
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        return imageHeight;
    }

    /** The cell's drawable rendered at the image size, or null when the cell has none. */
    protected Bitmap getBitmap(T t, String value, int position) {
        int resId = getResourceID(t, value, position);
        if (resId == 0) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap == null) {
            Drawable drawable = getContext().getDrawable(resId);
            if (drawable == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(Math.max(1, imageWidth), Math.max(1, imageHeight),
                    Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }

    @Override
    public void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        Bitmap bitmap = getBitmap(cellInfo.data, cellInfo.value, cellInfo.row);
        if (bitmap == null) {
            return;
        }
        int w = (int) (imageWidth * config.getZoom());
        int h = (int) (imageHeight * config.getZoom());
        int left = rect.centerX() - w / 2;
        int top = rect.centerY() - h / 2;
        c.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), config.getPaint());
    }
}
