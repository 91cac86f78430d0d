/*
 * Immutable holder for one tab's two icon resource ids, its label and its fragment, read by
 * TabView when it builds and recolours the bar.
 */
package com.peltaren.marking.framework.ui.widget.tabview;

import androidx.fragment.app.Fragment;

/**
 * One tab of a TabView: its icons when selected and not, its label and the fragment it shows.
 */
public class TabViewChild {

    private final int mSelectedIconRes;
    private final int mUnselectedIconRes;
    private final String mText;
    /**
     * The same instance is reused on every switch, so TabView can hide and show it rather than
     * recreate it. It may be null, and then selecting the tab changes no content.
     */
    private final Fragment mFragment;

    public TabViewChild(int selectedIconRes, int unselectedIconRes, String text, Fragment fragment) {
        mSelectedIconRes = selectedIconRes;
        mUnselectedIconRes = unselectedIconRes;
        mText = text;
        mFragment = fragment;
    }

    public int getSelectedIconRes() {
        return mSelectedIconRes;
    }

    public int getUnselectedIconRes() {
        return mUnselectedIconRes;
    }

    public String getText() {
        return mText;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
