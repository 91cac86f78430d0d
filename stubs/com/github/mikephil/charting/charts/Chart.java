// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view that keeps its chart data and draws it. A tap picks the entry under it (a second tap on
 * it, or a tap on no entry, clears it) and the marker is drawn there.
 */
public abstract class Chart<T extends ChartData> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected IMarker mMarker;
    /**
     * Only one pick is kept here; the library keeps an array of highlights, and its getHighlighted
     * returns that array.
     */
    protected Highlight mHighlight;
    protected Entry mHighlightEntry;
    /** Share of each value drawn, 0..1, animated by animateY. */
    protected float mPhaseY = 1f;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Keeps the data (clearing any picked entry); it is drawn on the next draw. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    /** The picked entry, or null. */
    public Highlight getHighlighted() {
        return mHighlight;
    }

    /** Grows the values from 0 to their size over the duration. */
    public void animateY(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    /** Picks the entry under a pixel, or clears the pick when none is there. */
    public void highlightAt(float x, float y) {
        Highlight highlight = mData == null ? null : getHighlightByTouchPoint(x, y);
        if (highlight == null || (mHighlight != null && mHighlight.getX() == highlight.getX()
                && mHighlight.getY() == highlight.getY()
                && mHighlight.getDataSetIndex() == highlight.getDataSetIndex())) {
            mHighlight = null;
            mHighlightEntry = null;
        } else {
            mHighlight = highlight;
            mHighlightEntry = findEntry(highlight);
        }
        invalidate();
    }

    private Entry findEntry(Highlight highlight) {
        ChartData<?> data = mData;
        if (highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        IDataSet<? extends Entry> set = data.getDataSets().get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                return e;
            }
        }
        return null;
    }

    /** The entry under the pixel, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The pixel where the marker of the picked entry goes. */
    protected abstract float[] getMarkerPosition(Entry e, Highlight highlight);

    /** Draws the marker at the picked entry. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || mHighlight == null || mHighlightEntry == null) {
            return;
        }
        float[] pos = getMarkerPosition(mHighlightEntry, mHighlight);
        mMarker.refreshContent(mHighlightEntry, mHighlight);
        mMarker.draw(canvas, pos[0], pos[1]);
    }

    /**
     * Only taps are handled here, and a move past the touch slop just cancels the tap; the
     * library's bar and line charts also drag and pinch-zoom through their touch listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    highlightAt(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
