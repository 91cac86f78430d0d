/*
 * Draws a single vertical dashed line down the view's left edge, setting up the paint again on
 * every onDraw.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VerticalDashedLine extends View {
    private Paint mPaint = new Paint();
    /**
     * Dash pattern of 10 px drawn and 10 px gap, starting at phase 0.
     */
    private DashPathEffect mDashPathEffect = new DashPathEffect(new float[]{10, 10}, 0);
    private Path mPath = new Path();

    public VerticalDashedLine(Context context) {
        super(context);
    }

    public VerticalDashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(Color.parseColor("#7CB5EC"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        mPaint.setPathEffect(mDashPathEffect);

        // With a stroke width of 2, a path at x = 1 spans x 0 to 2, so the whole stroke falls
        // inside the view instead of half of it being clipped at x 0.
        mPath.moveTo(1, 0);
        mPath.lineTo(1, getHeight());

        canvas.drawPath(mPath, mPaint);
    }
}
