/*
 * Draws a thin bar with the percentage text riding at the end of the filled part. onMeasure asks
 * for enough height to hold either the text or the bar. onDraw splits the padded width into the
 * reached part, the text with a gap on each side, and the unreached remainder. setProgress only
 * stores the value and invalidates, so the whole layout is recomputed on every draw.
 */
package com.peltaren.marking.framework.ui.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar that prints the percentage at the head of the reached part:
 * reached bar, "NN%", unreached bar. Progress runs from 0 to 100.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private static final int REACHED_COLOR = 0xFF3498DB;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarHeight = dp(2);
        mTextOffset = dp(3);
        mReachedPaint.setColor(REACHED_COLOR);
        mUnreachedPaint.setColor(UNREACHED_COLOR);
        mTextPaint.setColor(REACHED_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values outside 0..100 are ignored.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > MAX) {
            return;
        }
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Descent is positive and ascent negative, so their difference is the full height of a
        // text line.
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        int minHeight = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
        // Width follows the parent's spec; height is this minimum unless the spec is exact or caps
        // it lower.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Room for the text and both gaps is taken off first, so the text still fits at 100%: a
        // width of 400 with no padding, text 30 px wide and gaps of 6 px leave a 358 px bar.
        float barWidth = right - left - textWidth - 2 * mTextOffset;

        // At 50% that example ends the reached part at 179; the text then starts at 185 and the
        // unreached part runs from 221 to 400.
        float reachedEnd = left + barWidth * mProgress / MAX;
        if (mProgress > 0) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        // At 0 no reached part is drawn and the text starts at the left padding.
        float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
        // Moves the baseline so that the text's vertical middle sits on centerY.
        float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }
}
