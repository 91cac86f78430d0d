// Stand-in for MPAndroidChart's XAxisRenderer (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the x axis of a chart: its line along the content edge, grid lines and the labels from
 * the axis's formatter (rotated by the label angle). On a horizontal chart the x axis runs
 * upwards along the left (BOTTOM) or right (TOP) edge.
 */
public class XAxisRenderer extends AxisRenderer {
    protected XAxis mXAxis;
    protected float[] mRenderGridLinesBuffer = new float[2];

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    /** Pixel positions along the axis of its label values. */
    protected float[] entryPixels() {
        float[] pts = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pts[i * 2] = mXAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(pts);
        float[] along = new float[mXAxis.mEntryCount];
        for (int i = 0; i < along.length; i++) {
            along[i] = mTrans.isHorizontal() ? pts[i * 2 + 1] : pts[i * 2];
        }
        return along;
    }

    private boolean bottom() {
        // Any position but BOTTOM is drawn at the top here; the library draws BOTH_SIDED on both
        // edges and the INSIDE positions within the content.
        return mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        ViewPortHandler v = mViewPortHandler;
        // The library draws horizontal charts with a separate renderer class; this one switches on
        // the transformer instead.
        if (mTrans.isHorizontal()) {
            float x = bottom() ? v.contentLeft() : v.contentRight();
            c.drawLine(x, v.contentTop(), x, v.contentBottom(), mAxisLinePaint);
        } else {
            float y = bottom() ? v.contentBottom() : v.contentTop();
            c.drawLine(v.contentLeft(), y, v.contentRight(), y, mAxisLinePaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        ViewPortHandler v = mViewPortHandler;
        for (float p : entryPixels()) {
            if (mTrans.isHorizontal()) {
                c.drawLine(v.contentLeft(), p, v.contentRight(), p, mGridPaint);
            } else {
                c.drawLine(p, v.contentTop(), p, v.contentBottom(), mGridPaint);
            }
        }
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        Paint paint = getPaintAxisLabels();
        // This is a fixed 4 dp gap; the library takes the distance from the axis's y offset.
        float gap = Utils.convertDpToPixel(4f);
        float textHeight = Utils.calcTextHeight(paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float[] along = entryPixels();
        ViewPortHandler v = mViewPortHandler;
        // Every label is drawn here, even past the content edges; the library skips labels outside
        // the view port and can keep the first and last from clipping.
        for (int i = 0; i < along.length; i++) {
            String label = mXAxis.getFormattedLabel(i);
            if (label == null || label.isEmpty()) {
                continue;
            }
            if (mTrans.isHorizontal()) {
                float baseline = along[i] - (fm.ascent + fm.descent) / 2;
                if (bottom()) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, v.contentLeft() - gap, baseline, paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, v.contentRight() + gap, baseline, paint);
                }
                continue;
            }
            float angle = mXAxis.getLabelRotationAngle();
            float anchorY = bottom() ? v.contentBottom() + gap : v.contentTop() - gap;
            if (angle == 0f) {
                paint.setTextAlign(Paint.Align.CENTER);
                float baseline = bottom() ? anchorY - fm.ascent : anchorY - fm.descent;
                c.drawText(label, along[i], baseline, paint);
            } else {
                // the text hangs from the anchor, turned by the angle
                c.save();
                c.translate(along[i], anchorY);
                c.rotate(angle);
                paint.setTextAlign(angle < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                c.drawText(label, 0, textHeight / 2 - fm.descent, paint);
                c.restore();
            }
        }
    }

    /** Room the labels need beside the content, in pixels. */
    public float labelSpace() {
        if (!mXAxis.isEnabled()) {
            return 0;
        }
        Paint paint = getPaintAxisLabels();
        float width = 0;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            width = Math.max(width, Utils.calcTextWidth(paint, mXAxis.getFormattedLabel(i)));
        }
        float height = Utils.calcTextHeight(paint);
        float gap = Utils.convertDpToPixel(4f);
        if (mTrans.isHorizontal()) {
            return width + 2 * gap;
        }
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        return (float) (Math.abs(width * Math.sin(angle)) + Math.abs(height * Math.cos(angle))) + 2 * gap;
    }
}
