/*
 * A marking list that fetches only 2 items, keeps the footer pull disabled, and sits on a white
 * background.
 */
package com.dorridex.marklib.ui.home.view;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.widget.DropdownFreshView;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.adapter.RecentMarkingRecyclerAdapter;

public class RecentListMarkingView extends ListMarkingView {

    public RecentListMarkingView(Context context) {
        super(context);
        mRefreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
        findViewById(R.id.exam_list_view).setBackgroundColor(Color.WHITE);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new RecentMarkingRecyclerAdapter(getContext());
        return mAdapter;
    }

    @Override
    public void request(int index) {
        // With 2 items per page, refreshFinished finds 1 × 10 > 2 for page 1 and keeps the drop
        // mode at header only.
        mHttpHelper.getMarking(getContext(), index, 2);
    }

    @Override
    protected void dismissException() {
        super.dismissException();
        mRefreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
    }
}
