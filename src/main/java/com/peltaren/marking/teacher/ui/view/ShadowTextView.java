/*
 * A TextView that shrinks its text size whenever the text changes, so the text fits the view.
 * Fitting starts from a maximum size in sp and steps down by 2sp toward a 10sp floor. Each step
 * tests the text against the view's width and against an estimate of its wrapped height. Changes
 * of view size alone do not trigger a refit.
 */
package com.peltaren.marking.teacher.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShadowTextView extends AppCompatTextView {

    /* Minimum size of the text */
    private static float DEFAULT_MIN_TEXT_SIZE = 10; //sp

    private float maxTextSize = 0;
    private float minTextSize;
    private Paint testPaint;

    private String TAG = "ShadowTextView";
    private static float DEFAULT_MAX_TEXT_SIZE = 85;


    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Refits at the current size; before the first layout getWidth is 0 and refitText does
        // nothing.
        this.refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    /**
     * Empty and without a call to super, so resizing alone never refits the text.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
    }

    public ShadowTextView(final Context context) {
        super(context);
        this.initialise();
    }

    public ShadowTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initialise();
    }

    public ShadowTextView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        this.initialise();
    }

    private void initialise() {
        testPaint = new Paint();
        testPaint.set(this.getPaint());

        // max size defaults to the initially specified text size, but is at least DEFAULT_MAX_TEXT_SIZE
        maxTextSize = this.getTextSize() / this.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        // For example, a 14sp initial size is below 85, so fitting starts from 85sp.
        if (maxTextSize <= DEFAULT_MAX_TEXT_SIZE) {
            maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        }
        minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }

    private void refitText(final String text, final int textWidth, final int textHeight) {
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();

            float trySize = maxTextSize;

            final float scale = this.getContext().getResources()
                    .getDisplayMetrics().scaledDensity;
            // testPaint was copied from the view's paint in initialise, so measurements use its
            // typeface; sp values become pixels through scaledDensity.
            testPaint.setTextSize((trySize * scale));

            // shrink in steps of 2 until the text, wrapped over the view, fits its height
            while ((trySize > minTextSize)
                    && (testPaint.measureText(text) > availableWidth)) {
                trySize -= 2;
                Paint.FontMetrics fontMetrics = testPaint.getFontMetrics();
                // The estimate uses the paint as it was before this step's decrement: line height
                // plus 2 pixels, times how many widths the text spans, times 1.9. A 100-pixel line
                // with text twice as wide gives 102 × 2 × 1.9 = 387.6, which fits a 400-pixel view
                // and stops at the already reduced size.
                double yLocation = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;

                float rates = testPaint.measureText(text);
                rates = rates / (float) availableWidth;
                yLocation = yLocation * rates * 1.9;
                if (yLocation < this.getHeight()) {
                    break;
                }
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                testPaint.setTextSize((trySize * scale));
            }
            // The one-argument setTextSize takes sp, matching trySize.
            this.setTextSize(trySize);
        }
    }
}
