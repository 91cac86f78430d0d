/*
 * Gives a view pager its fragments by position from a list that setList replaces as a whole. After
 * a replace it tells the pager to count its pages again.
 */
package com.peltaren.marking.teacher.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the report tab: one page per fragment of the list given to setList.
 */
public class ReportFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount returns 0 until setList is called.
     */
    private List<Fragment> mList = new ArrayList<>();

    public ReportFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Fragment> list) {
        // The list is kept by reference, not copied.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
