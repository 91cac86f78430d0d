/*
 * Static factories for the red paints used for pen strokes, eraser strokes, score text and mark
 * text. Each method configures and returns a new Paint only when given null; a non-null argument
 * comes back unchanged. Callers can therefore pass a cached field each time, and the width or size
 * argument is ignored once the paint exists.
 */
package com.dorridex.marklib.ui.mark.ui.paint.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class Paints {
    /**
     * Multiplier for eraser width. For example, width 3 gives a 12-pixel eraser stroke. It is read
     * only when a new erase paint is built.
     */
    public static int paintWidth = 4;

    public static Paint penPaint(Paint paint, float width) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // setFlags replaces all flags at once, so ANTI_ALIAS_FLAG is included here to keep
            // anti-aliasing on.
            paint.setFlags(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(width);
            return paint;
        }
        return paint;

    }



    public static Paint erasePaint(Paint paint, float width) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);

            paint.setColor(Color.TRANSPARENT); // 为了不显示笔迹, 这里使用透明色

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(width * paintWidth);
            // paint.setXfermode 是实现擦除轨迹的核心:
            // PorterDuff 的 CLEAR 模式会把画过的区域清为透明
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return paint;
        }
        return paint;
    }

    public static Paint scorePaint(Paint paint, float size) {
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(size);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            // With centre alignment, the x given to drawText is the horizontal centre of the text.
            paint.setTextAlign(Paint.Align.CENTER);
            return paint;
        }
        return paint;
    }

    /**
     * Set up the same way as scorePaint, but kept as a separate cached instance.
     */
    public static Paint markPaint(Paint paint, float size) {
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(size);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            return paint;
        }
        return paint;
    }

}
