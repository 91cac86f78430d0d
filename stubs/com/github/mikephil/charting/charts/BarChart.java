// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

/**
 * A chart of bars: each entry is a bar from 0 to its value, bar-width wide around its x, in its
 * set's colour; a tap on a bar picks it.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("0.##");

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getXSpace() {
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }

    /** The bar's rectangle in pixels, its value scaled by the given share. */
    protected RectF barRect(IBarDataSet set, Entry e, float phase) {
        float half = mData.getBarWidth() / 2f;
        float[] pts = {e.getX() - half, 0f, e.getX() + half, e.getY() * phase};
        getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return new RectF(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]),
                Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]));
    }

    @Override
    protected void drawData(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mBarPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            // Each set is filled in its one colour and each entry is a single bar from 0 to its
            // value; MPAndroidChart also colours entries one by one when a set has several colours
            // and splits stacked entries into segments, which never happens here.
            mBarPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                canvas.drawRect(barRect(set, set.getEntryForIndex(i), mPhaseY), mBarPaint);
            }
        }
        canvas.restore();
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            // Value labels get a fixed 9dp dark grey text and the "0.##" pattern, whereas
            // MPAndroidChart takes value text size, colour and formatter from each data set.
            mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
            mValuePaint.setColor(Color.DKGRAY);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] end = valueEnd(set, e, mPhaseY);
                String text = mValueFormat.format(e.getY());
                if (isHorizontal()) {
                    mValuePaint.setTextAlign(Paint.Align.LEFT);
                    Paint.FontMetrics fm = mValuePaint.getFontMetrics();
                    canvas.drawText(text, end[0] + Utils.convertDpToPixel(3f), end[1] - (fm.ascent + fm.descent) / 2, mValuePaint);
                } else {
                    mValuePaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, end[0], end[1] - Utils.convertDpToPixel(3f), mValuePaint);
                }
            }
        }
    }

    /** The pixel at the value end of the bar, in the middle of its width. */
    private float[] valueEnd(IBarDataSet set, Entry e, float phase) {
        float[] pts = {e.getX(), e.getY() * phase};
        Transformer transformer = getTransformer(set.getAxisDependency());
        transformer.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // A tap picks a bar only when it lands inside that bar's full-height rectangle, and gives
        // null otherwise; MPAndroidChart's bar highlighter instead picks the entry nearest the tap
        // along x.
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSets().get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (barRect(set, e, 1f).contains(x, y)) {
                    return new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        IBarDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
        return valueEnd(set, e, mPhaseY);
    }
}
