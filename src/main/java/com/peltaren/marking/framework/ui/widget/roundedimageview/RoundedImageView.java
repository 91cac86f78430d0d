/*
 * Draws the normal ImageView content clipped to a rounded rectangle that covers the whole view.
 * setCornerRadius stores the radius and requests a redraw, and onDraw rebuilds the clip path on
 * each draw from the view's current size.
 */
package com.peltaren.marking.framework.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

    /**
     * Zero or below turns clipping off entirely; see onDraw.
     */
    private float mCornerRadius = 0f;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radius in px.
     */
    public void setCornerRadius(float radius) {
        // Skips invalidate when the radius is unchanged, avoiding a redundant redraw.
        if (mCornerRadius != radius) {
            mCornerRadius = radius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius <= 0f) {
            super.onDraw(canvas);
            return;
        }
        // Rebuilt on every draw from the current width and height, so size changes need no extra
        // handling.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Saving before the clip and restoring after keeps the clip from affecting anything drawn
        // later on this canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
