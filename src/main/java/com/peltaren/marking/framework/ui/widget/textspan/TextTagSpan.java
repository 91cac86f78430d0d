/*
 * Replaces a run of text with a tag drawn using its own copy of the paint, so the tag's text
 * colour and optional size leave the surrounding text unchanged. getSize and draw compute the tag
 * width the same way, as the measured text plus padding on both sides, so the space reserved
 * matches what is drawn. The right margin is reserved but left empty. Setters return the span for
 * chaining.
 */
package com.peltaren.marking.framework.ui.widget.textspan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a tag: the text on a background drawable of a fixed height, centred on the
 * line, with padding left and right of the text and a margin after the tag.
 */
public class TextTagSpan extends ReplacementSpan {

    private final Context mContext;
    private final int mHeight;
    private int mRightMargin;
    private int mPadding;
    /**
     * Text is white by default.
     */
    private int mTextColor = 0xFFFFFFFF;
    private int mTextSize;
    /**
     * 0 means no background is drawn.
     */
    private int mBackgroundRes;

    /**
     * @param height height of the tag in px
     */
    public TextTagSpan(Context context, int height) {
        mContext = context;
        mHeight = height;
    }

    public TextTagSpan setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
        return this;
    }

    public TextTagSpan setLeftAndRightPadding(int padding) {
        mPadding = padding;
        return this;
    }

    public TextTagSpan setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    /**
     * Text size in px; 0 keeps the size of the surrounding text.
     */
    public TextTagSpan setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public TextTagSpan setBackground(int drawableRes) {
        mBackgroundRes = drawableRes;
        return this;
    }

    private Paint tagPaint(Paint paint) {
        // Copies the incoming paint, so changing colour and size never alters the paint that the
        // layout passes in.
        Paint tagPaint = new Paint(paint);
        if (mTextSize > 0) {
            tagPaint.setTextSize(mTextSize);
        }
        tagPaint.setColor(mTextColor);
        return tagPaint;
    }

    private int tagWidth(Paint tagPaint, CharSequence text, int start, int end) {
        // Example: text measuring 40.4 px with padding 6 gives round(40.4) + 12 = 52.
        return Math.round(tagPaint.measureText(text, start, end)) + 2 * mPadding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports the surrounding paint's font metrics rather than the tag's, so the tag does not
        // enlarge the line.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return tagWidth(tagPaint(paint), text, start, end) + mRightMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Paint tagPaint = tagPaint(paint);
        int width = tagWidth(tagPaint, text, start, end);
        // Centres the tag vertically in the line box: with top 0, bottom 40 and height 24, the tag
        // starts at 8.
        int tagTop = top + (bottom - top - mHeight) / 2;
        if (mBackgroundRes != 0) {
            // The drawable is loaded again on every draw call.
            Drawable background = mContext.getResources().getDrawable(mBackgroundRes);
            background.setBounds((int) x, tagTop, (int) x + width, tagTop + mHeight);
            background.draw(canvas);
        }
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        // Puts the text's vertical centre, midway between ascent and descent, on the tag's centre.
        // Ascent is negative, so the baseline lands below the middle.
        float baseline = tagTop + mHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        // Shifted right by the padding; nothing is drawn over the right margin.
        canvas.drawText(text, start, end, x + mPadding, baseline, tagPaint);
    }
}
