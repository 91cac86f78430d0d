/*
 * Keeps an ImageView's image matrix equal to a fit matrix followed by a zoom matrix. update
 * rebuilds the fit from the drawable, the view size and the scale type, and resets the zoom.
 * Touches passed to onTouch go to a ScaleGestureDetector for pinches and a GestureDetector for
 * drags and double taps, and these edit only the zoom matrix. Every change ends in
 * checkAndDisplayMatrix, which shifts the zoom matrix to keep the image aligned or gap-free,
 * records which horizontal edges are reached so onDrag can hand drags to the parent, and pushes
 * the combined matrix to the view.
 */
package com.peltaren.marking.framework.ui.widget.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan of the image of an ImageView drawn with a matrix. The image is first fitted to the
 * view by the scale type (the fit matrix); the user's zoom and pan are a second matrix applied on
 * top of it (the zoom matrix). Pinch zooms between MIN_SCALE and MAX_SCALE, a drag pans, a double
 * tap toggles between MIN_SCALE and MID_SCALE, and the image is kept from leaving the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 1.75f;
    public static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal image edges touch the view's edges; set by checkMatrixBounds and read by
     * onDrag to decide when the parent may take a sideways drag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private ImageView mImageView;
    private final Matrix mFitMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Scratch matrix rebuilt by each getDrawMatrix call; the view is handed this same object every
     * time.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Shared result of getDisplayRect, so a rect a caller keeps is overwritten by the next call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean mZoomable = true;
    private int mScrollEdge = EDGE_BOTH;
    /**
     * True from the start to the end of a pinch; onDrag ignores scrolls while it is set.
     */
    private boolean mScaling;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private ScaleListener mScaleListener;
    private ScrollListener mScrollListener;
    private ValueAnimator mZoomAnimator;

    private final GestureDetector.OnDoubleTapListener mDefaultDoubleTapListener =
            new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Example: at 1.2 a double tap zooms to 1.75 about the tap point; at 1.75 or
                    // above, even 3.0 from a pinch, it goes back to 1.0.
                    float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                    zoomTo(target, e.getX(), e.getY(), true);
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            };

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports the distance as previous minus current position, so
                // negating it gives the finger's movement.
                onDrag(-distanceX, -distanceY);
                return true;
            }
        });
        mGestureDetector.setOnDoubleTapListener(mDefaultDoubleTapListener);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Skips a degenerate factor rather than writing NaN or infinity into the matrix.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Zooming in stops at MAX_SCALE; zooming out may go below MIN_SCALE while the
                // fingers are down and springs back on release.
                if (scale < MAX_SCALE || factor < 1f) {
                    // Example: at scale 2.8 a factor of 1.2 is cut to 3.0 / 2.8, about 1.071,
                    // landing exactly on 3.0; at 3.0 a factor above 1 skips the step.
                    factor = Math.min(factor, MAX_SCALE / scale);
                    mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                    // Unlike zoomTo, a pinch notifies the listener on every step.
                    notifyScale();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mScaling = false;
            }
        });
    }

    /**
     * The zoom matrix itself (not a copy): it always holds the user's current zoom and pan.
     */
    Matrix getZoomMatrix() {
        return mZoomMatrix;
    }

    public void setScaleListener(ScaleListener listener) {
        mScaleListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        // Passing null restores the default toggle instead of leaving double taps unhandled.
        mGestureDetector.setOnDoubleTapListener(listener != null ? listener : mDefaultDoubleTapListener);
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.MATRIX) {
            throw new IllegalArgumentException("MATRIX is not supported by PhotoView");
        }
        // Refits only on a real change, since update also throws away the user's zoom.
        if (scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        // Always refits, even if the flag is unchanged, which resets the zoom.
        update();
    }

    public float getScale() {
        mZoomMatrix.getValues(mMatrixValues);
        // Length of the matrix's x-axis column, which equals the x scale when there is no
        // rotation; 1.0 means the plain fit, because the fit matrix is not included.
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Zooms about the view's centre. A scale outside MIN_SCALE..MAX_SCALE is ignored.
     */
    public void setScale(float scale, boolean animate) {
        ImageView view = mImageView;
        if (view == null) {
            return;
        }
        zoomTo(scale, view.getWidth() / 2f, view.getHeight() / 2f, animate);
    }

    /**
     * Zooms keeping the view point (focalX, focalY) fixed. A scale outside MIN_SCALE..MAX_SCALE is
     * ignored.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        zoomTo(scale, focalX, focalY, animate);
    }

    private void zoomTo(final float scale, final float focalX, final float focalY, boolean animate) {
        // Checks only the target, so a pinch that went below MIN_SCALE can still spring back
        // through here to exactly MIN_SCALE.
        if (scale < MIN_SCALE || scale > MAX_SCALE || mImageView == null) {
            return;
        }
        // Stops any running zoom first, so that two animations never scale the matrix at once.
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
            mZoomAnimator = null;
        }
        if (animate) {
            // Animates the absolute scale; each frame is turned into a factor relative to the
            // current scale, so a drag between frames does not throw the end value off.
            mZoomAnimator = ValueAnimator.ofFloat(getScale(), scale);
            mZoomAnimator.setDuration(200);
            mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyScale((Float) animation.getAnimatedValue(), focalX, focalY);
                    // The listener hears only the final scale; a cancelled animation never reaches
                    // this point, and the non-animated path never notifies.
                    if (animation.getAnimatedFraction() >= 1f) {
                        notifyScale();
                    }
                }
            });
            mZoomAnimator.start();
        } else {
            applyScale(scale, focalX, focalY);
        }
    }

    private void applyScale(float scale, float focalX, float focalY) {
        // Example: going from 2.0 to 1.5 gives a factor of 0.75.
        float factor = scale / getScale();
        mZoomMatrix.postScale(factor, factor, focalX, focalY);
        // The bounds check may shift the image after scaling, so near an edge the focal point does
        // not stay exactly in place.
        checkAndDisplayMatrix();
    }

    private void notifyScale() {
        if (mScaleListener != null) {
            mScaleListener.onScale(getScale());
        }
    }

    private void onDrag(float dx, float dy) {
        // Scroll events also arrive during a two-finger pinch, so they are ignored while scaling.
        if (mScaling || mImageView == null) {
            return;
        }
        // Translates first and clamps afterwards, so checkAndDisplayMatrix removes any overshoot
        // past an edge.
        mZoomMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        if (mScrollListener != null) {
            mZoomMatrix.getValues(mMatrixValues);
            // Reports the clamped translation of the zoom matrix alone, without the fit offset.
            mScrollListener.onScroll(dx, dy, mMatrixValues[Matrix.MTRANS_X], mMatrixValues[Matrix.MTRANS_Y]);
        }
        // At the image's edge a sideways drag goes to the parent (e.g. a pager).
        ViewParent parent = mImageView.getParent();
        // Example: with EDGE_LEFT the image's left edge sits on the view's, and a drag right of 1
        // px or more frees the parent; EDGE_NONE never does, and moves under 1 px keep the hold.
        if (parent != null && (mScrollEdge == EDGE_BOTH
                || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's normal handling when zoom is off or there
        // is nothing to zoom.
        if (!mZoomable || mImageView == null || mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Claims the gesture at once; onDrag gives it back to the parent only at an
                    // edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops a running zoom, leaving the scale where the animation stopped.
                if (mZoomAnimator != null) {
                    mZoomAnimator.cancel();
                    mZoomAnimator = null;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch that ended below the minimum springs back to it.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        // Uses the image's own centre as the focal point, so it grows back evenly
                        // before the bounds check realigns it.
                        zoomTo(MIN_SCALE, rect.centerX(), rect.centerY(), true);
                    }
                }
                break;
            default:
                break;
        }
        // The scale detector runs first, so mScaling is already set when the gesture detector
        // reports a scroll for the same event.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Refits the image after its drawable, the view's size, the scale type or the zoomable flag
     * changed. The user's zoom and pan are reset.
     */
    public void update() {
        ImageView view = mImageView;
        if (view == null) {
            return;
        }
        updateFitMatrix(view.getDrawable());
        // Reset after the refit, so the new fit starts at scale 1.0 with no pan.
        mZoomMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * Releases the view and the listeners; the attacher does nothing afterwards.
     */
    public void cleanup() {
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
            mZoomAnimator = null;
        }
        // With the view gone, every method that reads mImageView returns early.
        mImageView = null;
        mScaleListener = null;
        mScrollListener = null;
        mGestureDetector.setOnDoubleTapListener(null);
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mFitMatrix);
        // postConcat applies the zoom after the fit, so zoom and pan work in view coordinates.
        mDrawMatrix.postConcat(mZoomMatrix);
        return mDrawMatrix;
    }

    /**
     * On-screen bounds of the image, or null without a drawable.
     */
    public RectF getDisplayRect() {
        ImageView view = mImageView;
        Drawable d = view == null ? null : view.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds; the same shared rect is reused on every call.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        ImageView view = mImageView;
        if (view == null) {
            return;
        }
        checkMatrixBounds();
        view.setImageMatrix(getDrawMatrix());
        view.invalidate();
    }

    /**
     * An image smaller than the view is aligned by the scale type; a larger one may not show a gap
     * at any edge.
     */
    private void checkMatrixBounds() {
        ImageView view = mImageView;
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        // Example for the centred case: viewHeight 800, image height 600 and top 50 give deltaY =
        // 100 - 50 = 50, so the top lands at 100.
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (height <= viewHeight) {
            if (mScaleType == ImageView.ScaleType.FIT_START) {
                deltaY = -rect.top;
            } else if (mScaleType == ImageView.ScaleType.FIT_END) {
                deltaY = viewHeight - height - rect.top;
            } else {
                deltaY = (viewHeight - height) / 2 - rect.top;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= viewWidth) {
            if (mScaleType == ImageView.ScaleType.FIT_START) {
                deltaX = -rect.left;
            } else if (mScaleType == ImageView.ScaleType.FIT_END) {
                deltaX = viewWidth - width - rect.left;
            } else {
                deltaX = (viewWidth - width) / 2 - rect.left;
            }
            // An image no wider than the view has both edges reached, so sideways drags go
            // straight to the parent.
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            mScrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the zoom matrix, so it persists into later gestures.
        mZoomMatrix.postTranslate(deltaX, deltaY);
    }

    private void updateFitMatrix(Drawable d) {
        // Resetting first means a missing drawable or an unmeasured view leaves the identity; the
        // refit after onSizeChanged fills it in.
        mFitMatrix.reset();
        ImageView view = mImageView;
        if (d == null || view == null) {
            return;
        }
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;

        if (mScaleType == ImageView.ScaleType.CENTER) {
            // CENTER never scales: a 200x200 drawable in a 400x800 view is moved by (100, 300).
            mFitMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
            // Example: a 400x800 view and a 200x200 drawable give scales 2 and 4; 4 is taken, and
            // the 800x800 result is moved by (-200, 0).
            float scale = Math.max(widthScale, heightScale);
            mFitMatrix.postScale(scale, scale);
            mFitMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        } else if (mScaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // Capped at 1.0, so CENTER_INSIDE only shrinks and never enlarges.
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            mFitMatrix.postScale(scale, scale);
            mFitMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        } else {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit;
            if (mScaleType == ImageView.ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (mScaleType == ImageView.ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (mScaleType == ImageView.ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            } else {
                // FIT_CENTER and any other remaining type land here; MATRIX never does, since
                // setScaleType rejects it.
                fit = Matrix.ScaleToFit.CENTER;
            }
            mFitMatrix.setRectToRect(src, dst, fit);
        }
    }
}
