// Stand-in for MPAndroidChart's CombinedChart (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

/**
 * A chart of several kinds of data drawn in a set order; here line data: straight segments
 * between the points and a ringed circle at each point. A tap over the content's width picks the
 * point nearest across.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    /**
     * Only LINE exists here; the library also has BAR, BUBBLE, CANDLE and SCATTER.
     */
    public enum DrawOrder {
        LINE
    }

    private DrawOrder[] mDrawOrder = {DrawOrder.LINE};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("0.##");

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.LINE && mData.getLineData() != null) {
                drawLines(canvas, mData.getLineData());
            }
        }
    }

    private float[] pixel(IDataSet<?> set, Entry e, float phase) {
        float[] pts = {e.getX(), e.getY() * phase};
        getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    /**
     * Lines are always straight segments here; the library's line sets can also be drawn stepped
     * or as curves, and filled, according to their mode.
     */
    private void drawLines(Canvas canvas, LineData lineData) {
        for (LineDataSet set : lineData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = pixel(set, set.getEntryForIndex(i), mPhaseY);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, mPaint);

            if (set.isDrawHighlightIndicatorsEnabled() && mHighlightEntry != null
                    && set.getValues().contains(mHighlightEntry)) {
                float[] p = pixel(set, mHighlightEntry, mPhaseY);
                mPaint.setColor(Color.DKGRAY);
                mPaint.setStrokeWidth(1f);
                canvas.drawLine(p[0], mViewPortHandler.contentTop(), p[0], mViewPortHandler.contentBottom(), mPaint);
                canvas.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mPaint);
            }

            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = pixel(set, e, mPhaseY);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], set.getCircleRadius(), mPaint);
                if (set.getCircleHoleRadius() > 0 && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(p[0], p[1], set.getCircleHoleRadius(), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    mPaint.setTextSize(Utils.convertDpToPixel(9f));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(mValueFormat.format(e.getY()), p[0],
                            p[1] - set.getCircleRadius() - Utils.convertDpToPixel(3f), mPaint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (x < mViewPortHandler.contentLeft() || x > mViewPortHandler.contentRight()) {
            return null;
        }
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IDataSet<? extends Entry> set = mData.getDataSets().get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = pixel(set, e, 1f);
                float distance = Math.abs(p[0] - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        return pixel(mData.getDataSets().get(highlight.getDataSetIndex()), e, mPhaseY);
    }
}
