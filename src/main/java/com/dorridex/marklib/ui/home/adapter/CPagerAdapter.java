/*
 * Shows a list of views, given by the caller, as pages. Each view is its own page key, so
 * isViewFromObject compares by identity. setList replaces the whole list and asks the pager to
 * refresh.
 */
package com.dorridex.marklib.ui.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed list of views: each page is the view itself, added on instantiate and removed
 * on destroy.
 */
public class CPagerAdapter extends PagerAdapter {

    private List<View> mList = new ArrayList<>();

    public void setList(List<View> list) {
        // The list reference is kept, so a later change to it needs another notifyDataSetChanged.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and is added again when its page returns.
        container.removeView(mList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
