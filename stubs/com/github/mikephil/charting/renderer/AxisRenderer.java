// Stand-in for MPAndroidChart's AxisRenderer (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Places an axis's label values and holds the paints its line, grid and labels are drawn with.
 */
public abstract class AxisRenderer {
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mAxisLinePaint;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setColor(Color.GRAY);
        mAxisLinePaint.setStrokeWidth(1f);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Paint getPaintAxisLabels() {
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
        return mAxisLabelPaint;
    }

    /**
     * Puts the label values of the axis over [min, max]: with centred labels, the middles of
     * labelCount equal slots; otherwise every multiple, inside the range, of a round step
     * (1, 2, 2.5 or 5 times a power of ten) near range / labelCount.
     */
    public void computeAxis(float min, float max) {
        // The library's computeAxis also takes an inverted flag and honours the axis's granularity
        // and forced label count; neither exists here.
        mAxis.mEntries = axisValues(min, max, mAxis.getLabelCount(), mAxis.isCenterAxisLabelsEnabled());
        mAxis.mEntryCount = mAxis.mEntries.length;
    }

    /** The label values of an axis over [min, max] (see computeAxis). */
    public static float[] axisValues(float min, float max, int labelCount, boolean center) {
        float range = max - min;
        if (labelCount <= 0 || !(range > 0)) {
            return new float[]{min};
        }
        if (center) {
            float slot = range / labelCount;
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                values[i] = min + slot * (i + 0.5f);
            }
            return values;
        }
        double step = roundStep(range / labelCount);
        double first = Math.ceil(min / step - 1e-6) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) {
            n++;
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    /** The round step (1, 2, 2.5 or 5 times a power of ten) at or above raw. */
    public static double roundStep(double raw) {
        if (!(raw > 0)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        // The library rounds the step to one significant digit, so 3 or 4 can occur but 2.5
        // cannot, and it turns digits above 5 into the next power of ten.
        double nice = r <= 1 ? 1 : r <= 2 ? 2 : r <= 2.5 ? 2.5 : r <= 5 ? 5 : 10;
        return nice * magnitude;
    }
}
