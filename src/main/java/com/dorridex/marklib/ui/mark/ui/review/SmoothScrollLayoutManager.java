/*
 * Extends LinearLayoutManager with a context-only constructor, which gives the default vertical
 * layout. It overrides smoothScrollToPosition to build a LinearSmoothScroller on the
 * RecyclerView's context.
 */
package com.dorridex.marklib.ui.mark.ui.review;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return null;
            }
        };
    }
}
