// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.renderer.AxisRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart with an x axis and a left and a right y axis. Each draw fits the axes to the data
 * (ends set on an axis stay), leaves room for the labels, then draws y grid lines, the data,
 * limit lines, the x axis through its renderer, the y axes and the marker. Horizontal charts turn
 * it a quarter: x upwards, the left axis along the top and the right one along the bottom.
 */
public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer;
    protected boolean mScaleEnabled = true;

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    /** Kept only: this stand-in never zooms. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    protected boolean isHorizontal() {
        return false;
    }

    /** Room beyond the first and last x value (half a bar for bars). */
    protected float getXSpace() {
        return 0f;
    }

    /** Draws the data sets. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        prepare();
        drawYGridLines(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        drawData(canvas);
        drawLimitLines(canvas);
        mXAxisRenderer.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawMarkers(canvas);
    }

    /** Fits the axes to the data, places their labels and the content rectangle. */
    protected void prepare() {
        float xMin = mData.getEntryCount() == 0 ? 0 : mData.getXMin() - getXSpace();
        float xMax = mData.getEntryCount() == 0 ? 1 : mData.getXMax() + getXSpace();
        mXAxis.setRange(xMin, xMax);
        mXAxisRenderer.computeAxis(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum());
        fitYAxis(mAxisLeft);
        fitYAxis(mAxisRight);

        float gap = Utils.convertDpToPixel(6f);
        float half = Utils.calcTextHeight(labelPaint(mAxisLeft)) / 2 + gap;
        float left = gap;
        float top = half;
        float right = half;
        float bottom = half;
        float xSpace = mXAxisRenderer.labelSpace();
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (isHorizontal()) {
            if (xBottom) {
                left += xSpace;
            } else {
                right += xSpace;
            }
            top += ySpace(mAxisLeft);
            bottom += ySpace(mAxisRight);
        } else {
            left += ySpace(mAxisLeft);
            right += ySpace(mAxisRight);
            if (xBottom) {
                bottom += xSpace;
            } else {
                top += xSpace;
            }
        }
        mViewPortHandler.setDimens(getWidth(), getHeight(), left, top, right, bottom);
        mLeftAxisTransformer.setValueRange(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum(), isHorizontal());
        mRightAxisTransformer.setValueRange(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum(), isHorizontal());
    }

    /**
     * Free ends come from the data drawn against the axis (all data when none is), from 0 and
     * from the limit lines, with 10% room above, the top rounded up to a label step.
     */
    private void fitYAxis(YAxis axis) {
        // Both free ends always take in 0 and every limit line, and the top gets 10% of the range
        // and is then rounded up to a label step. MPAndroidChart instead pads the data's own
        // minimum and maximum by the axis's space-bottom and space-top percentages, 10% each by
        // default. It does not force 0 or the limit lines into the range and does not round the
        // top.
        float min = Math.min(0f, mData.getYMin(axis.getAxisDependency()));
        float max = Math.max(0f, mData.getYMax(axis.getAxisDependency()));
        for (LimitLine limitLine : axis.getLimitLines()) {
            min = Math.min(min, limitLine.getLimit());
            max = Math.max(max, limitLine.getLimit());
        }
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
        }
        if (!axis.isAxisMaxCustom()) {
            max = max == min ? min + 1 : max + (max - min) * 0.1f;
            double step = AxisRenderer.roundStep((max - min) / Math.max(1, axis.getLabelCount()));
            max = (float) (Math.ceil(max / step) * step);
        }
        axis.setRange(min, max);
        float[] values = AxisRenderer.axisValues(axis.getAxisMinimum(), axis.getAxisMaximum(), axis.getLabelCount(), axis.isCenterAxisLabelsEnabled());
        axis.mEntries = values;
        axis.mEntryCount = values.length;
    }

    private Paint labelPaint(YAxis axis) {
        mLabelPaint.setTextSize(axis.getTextSize());
        mLabelPaint.setColor(axis.getTextColor());
        return mLabelPaint;
    }

    /** Room the labels of a y axis need beside the content. */
    private float ySpace(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0;
        }
        Paint paint = labelPaint(axis);
        float gap = Utils.convertDpToPixel(6f);
        if (isHorizontal()) {
            return Utils.calcTextHeight(paint) + gap;
        }
        float width = 0;
        for (int i = 0; i < axis.mEntryCount; i++) {
            width = Math.max(width, Utils.calcTextWidth(paint, axis.getFormattedLabel(i)));
        }
        return width + gap;
    }

    /** Pixel positions along the axis of its label values. */
    private float[] yPixels(YAxis axis) {
        float[] pts = new float[axis.mEntryCount * 2];
        for (int i = 0; i < axis.mEntryCount; i++) {
            pts[i * 2] = mXAxis.getAxisMinimum();
            pts[i * 2 + 1] = axis.mEntries[i];
        }
        getTransformer(axis.getAxisDependency()).pointValuesToPixel(pts);
        float[] along = new float[axis.mEntryCount];
        for (int i = 0; i < along.length; i++) {
            along[i] = isHorizontal() ? pts[i * 2] : pts[i * 2 + 1];
        }
        return along;
    }

    private void drawYGridLines(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Grid lines here are always light grey and 1px wide, whereas MPAndroidChart draws them in
        // the axis's own grid colour and width, grey by default.
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(1f);
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
                continue;
            }
            for (float p : yPixels(axis)) {
                if (isHorizontal()) {
                    canvas.drawLine(p, mViewPortHandler.contentTop(), p, mViewPortHandler.contentBottom(), mLinePaint);
                } else {
                    canvas.drawLine(mViewPortHandler.contentLeft(), p, mViewPortHandler.contentRight(), p, mLinePaint);
                }
            }
        }
    }

    private void drawLimitLines(Canvas canvas) {
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            for (LimitLine limitLine : axis.getLimitLines()) {
                if (!limitLine.isEnabled()) {
                    continue;
                }
                float[] pts = {mXAxis.getAxisMinimum(), limitLine.getLimit()};
                getTransformer(axis.getAxisDependency()).pointValuesToPixel(pts);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setColor(limitLine.getLineColor());
                mLinePaint.setStrokeWidth(limitLine.getLineWidth());
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setTextSize(limitLine.getTextSize());
                text.setColor(limitLine.getTextColor());
                Paint.FontMetrics fm = text.getFontMetrics();
                float gap = Utils.convertDpToPixel(4f);
                // Only LEFT_TOP is told apart. Every other position puts the label at the right
                // end, above the line, or below it when horizontal. MPAndroidChart has four label
                // positions and puts its bottom ones under the line.
                boolean leftTop = limitLine.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
                String label = limitLine.getLabel() == null ? "" : limitLine.getLabel();
                if (isHorizontal()) {
                    float x = pts[0];
                    canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
                    text.setTextAlign(leftTop ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(label, leftTop ? x - gap : x + gap, mViewPortHandler.contentTop() - fm.ascent, text);
                } else {
                    float y = pts[1];
                    canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
                    text.setTextAlign(leftTop ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(label, leftTop ? mViewPortHandler.contentLeft() + gap
                            : mViewPortHandler.contentRight() - gap, y - gap - fm.descent, text);
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float gap = Utils.convertDpToPixel(4f);
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(Color.GRAY);
            mLinePaint.setStrokeWidth(1f);
            if (isHorizontal()) {
                float y = left ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
            } else {
                float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
                canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
            }
        }
        Paint paint = labelPaint(axis);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float[] along = yPixels(axis);
        for (int i = 0; i < along.length; i++) {
            String label = axis.getFormattedLabel(i);
            if (isHorizontal()) {
                paint.setTextAlign(Paint.Align.CENTER);
                float baseline = left ? mViewPortHandler.contentTop() - gap - fm.descent
                        : mViewPortHandler.contentBottom() + gap - fm.ascent;
                canvas.drawText(label, along[i], baseline, paint);
            } else {
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? mViewPortHandler.contentLeft() - gap : mViewPortHandler.contentRight() + gap;
                canvas.drawText(label, x, along[i] - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }
}
