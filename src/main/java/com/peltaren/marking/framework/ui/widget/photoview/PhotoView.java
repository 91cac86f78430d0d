/*
 * Wraps a PhotoViewAttacher around this ImageView: the constructor forces the real scale type to
 * MATRIX, creates the attacher and routes touches to it. Every later change to the drawable, the
 * size or the requested scale type calls the attacher's update, which refits the image and drops
 * the user's zoom. The scale-type and drawable overrides check for a null attacher because
 * ImageView's own constructor may call them before the attacher exists. A type requested that
 * early is parked and applied once the attacher is there.
 */
package com.peltaren.marking.framework.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose image can be zoomed (pinch, double tap, setScale) and panned; the work is done by
 * its PhotoViewAttacher. The view is its own touch listener, so a subclass may override onTouch
 * and hand events it does not use to super.onTouch.
 */
public class PhotoView extends ImageView implements View.OnTouchListener {

    private PhotoViewAttacher mAttacher;
    /**
     * Holds a scale type set while ImageView's constructor runs; it has no initializer, so the
     * value stored then is not cleared when this class's constructor body starts.
     */
    private ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because this class's override only passes the type to the attacher,
        // while the view itself must always draw through the image matrix.
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        // Since the view is its own touch listener, a listener set later with setOnTouchListener
        // replaces the zoom handling unless it forwards to onTouch.
        setOnTouchListener(this);
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
        // Never calls setScale here: a subclass's override may not be ready yet.
        mAttacher.update();
    }

    public PhotoViewAttacher getIPhotoViewImplementation() {
        return mAttacher;
    }

    /**
     * The live matrix of the user's zoom and pan (applied on top of the fit of the image to the
     * view). It is the same object for the view's whole life, so a holder sees every change.
     */
    public Matrix getBaseMatrix() {
        return mAttacher.getZoomMatrix();
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    /**
     * Zooms about the view's centre without animation. The ScaleListener is not told.
     */
    public void setScale(float scale) {
        mAttacher.setScale(scale, false);
    }

    public void setScale(float scale, boolean animate) {
        mAttacher.setScale(scale, animate);
    }

    /**
     * With aboutTopLeft the zoom keeps the view's top-left corner fixed, so the start of a long
     * page (a composition) stays in view; otherwise it zooms about the centre.
     */
    public void setScale(float scale, boolean animate, boolean aboutTopLeft) {
        if (aboutTopLeft) {
            mAttacher.setScale(scale, 0, 0, animate);
        } else {
            mAttacher.setScale(scale, animate);
        }
    }

    public void setZoomable(boolean zoomable) {
        mAttacher.setZoomable(zoomable);
    }

    public void setListener(ScaleListener listener) {
        mAttacher.setScaleListener(listener);
    }

    public void setScrollListener(ScrollListener listener) {
        mAttacher.setScrollListener(listener);
    }

    /**
     * Replaces the default double tap (toggle between 1 and 1.75) and receives single taps.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mAttacher.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event while zoomable with a drawable, so the view's own click
        // handling is not reached in that state.
        return mAttacher.onTouch(v, event);
    }

    @Override
    public ScaleType getScaleType() {
        return mAttacher != null ? mAttacher.getScaleType() : super.getScaleType();
    }

    /**
     * The view itself always draws with a matrix; the type sets how the image is fitted.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher == null) {
            mPendingScaleType = scaleType;
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No null check is needed here, because the attacher exists before any layout happens;
        // each size change refits the image and resets the zoom.
        mAttacher.update();
    }
}
