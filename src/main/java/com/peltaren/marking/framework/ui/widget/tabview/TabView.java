/*
 * Lays out a vertical stack: a content frame, a 1 px divider and a 50 dp tab bar. setTabViewChild
 * rebuilds the bar from a list of TabViewChild. Taps and showTabView both go through selectTab,
 * which recolours every tab and then swaps fragments in one transaction: it hides the previous
 * tab's fragment and shows or adds the new one. mChildren, mIcons and mTexts share indexes, so
 * position i means the same tab in all three. mCurrentPosition stays -1 until a tab is selected.
 */
package com.peltaren.marking.framework.ui.widget.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peltaren.marking.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar with a content area above it. Each tab (icon over label) shows its fragment in
 * the content area: a fragment is added the first time its tab is chosen and then only shown or
 * hidden, so each tab keeps its state.
 */
public class TabView extends LinearLayout {

    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView tabIconImageView, TextView tabTextTextView);
    }

    /**
     * Label colours as ARGB; icons change by swapping resources instead.
     */
    private static final int SELECTED_TEXT_COLOR = 0xFF3D7DFF;
    private static final int UNSELECTED_TEXT_COLOR = 0xFF999999;

    private final FrameLayout mContent;
    private final LinearLayout mBar;
    private final List<ImageView> mIcons = new ArrayList<>();
    private final List<TextView> mTexts = new ArrayList<>();
    /**
     * Never null after setTabViewChild, because a null list is replaced by an empty one, which
     * leaves the bar empty.
     */
    private List<TabViewChild> mChildren = new ArrayList<>();
    /**
     * May be null; selectTab then only recolours tabs and commits no transaction.
     */
    private FragmentManager mFragmentManager;
    /**
     * Read only inside setTabViewChild, so it must be set before that call; an out-of-range value
     * selects nothing.
     */
    private int mDefaultPosition = 0;
    /**
     * -1 means no tab is selected yet; selectTab compares against it to skip a transaction when
     * the same tab is chosen again.
     */
    private int mCurrentPosition = -1;
    private OnTabChildClickListener mOnTabChildClickListener;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new FrameLayout(context);
        // Fragments are added into the container with this id, so the id must belong to this
        // frame.
        mContent.setId(R.id.tab_view_content);
        // Height 0 with weight 1 gives the content all the space left after the divider and the
        // bar.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mBar = new LinearLayout(context);
        mBar.setOrientation(HORIZONTAL);
        mBar.setBackgroundColor(0xFFFFFFFF);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The tab shown when setTabViewChild builds the bar.
     */
    public void setTabViewDefaultPosition(int position) {
        mDefaultPosition = position;
    }

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        mOnTabChildClickListener = listener;
    }

    /**
     * Builds one tab per child and shows the default tab's fragment.
     */
    public void setTabViewChild(List<TabViewChild> children, FragmentManager fragmentManager) {
        mChildren = children == null ? new ArrayList<TabViewChild>() : children;
        mFragmentManager = fragmentManager;
        mBar.removeAllViews();
        mIcons.clear();
        mTexts.clear();
        // Reset so that the following selectTab treats the default tab as new and commits its
        // fragment.
        mCurrentPosition = -1;
        for (int i = 0; i < mChildren.size(); i++) {
            // A final copy so each click listener keeps its own index.
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView text = new TextView(getContext());
            text.setText(mChildren.get(i).getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            text.setGravity(Gravity.CENTER);
            tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTabView(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            mBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mIcons.add(icon);
            mTexts.add(text);
        }
        // Calls selectTab directly, so the listener is not told about the default tab.
        if (mDefaultPosition >= 0 && mDefaultPosition < mChildren.size()) {
            selectTab(mDefaultPosition);
        }
    }

    /**
     * Shows tab position as a tap on it does, and tells the listener.
     */
    public void showTabView(int position) {
        // Out-of-range positions are ignored and the listener is not called.
        if (position < 0 || position >= mChildren.size()) {
            return;
        }
        selectTab(position);
        if (mOnTabChildClickListener != null) {
            mOnTabChildClickListener.onTabChildClick(position, mIcons.get(position), mTexts.get(position));
        }
    }

    /**
     * Recolours all tabs first, then updates fragments. Example: moving from tab 0 to tab 2 for
     * the first time hides fragment 0 and adds fragment 2 in one transaction. Going back to tab 0
     * hides 2 and shows 0, so neither fragment is recreated.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mChildren.size(); i++) {
            TabViewChild child = mChildren.get(i);
            boolean selected = i == position;
            mIcons.get(i).setImageResource(selected ? child.getSelectedIconRes() : child.getUnselectedIconRes());
            mTexts.get(i).setTextColor(selected ? SELECTED_TEXT_COLOR : UNSELECTED_TEXT_COLOR);
        }
        // Choosing the current tab again, or having no FragmentManager, changes only the colours
        // and the stored position.
        if (position == mCurrentPosition || mFragmentManager == null) {
            mCurrentPosition = position;
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentPosition >= 0 && mCurrentPosition < mChildren.size()) {
            Fragment current = mChildren.get(mCurrentPosition).getFragment();
            // Only an added fragment is hidden; a tab with a null fragment is skipped.
            if (current != null && current.isAdded()) {
                transaction.hide(current);
            }
        }
        Fragment fragment = mChildren.get(position).getFragment();
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.tab_view_content, fragment);
            }
        }
        // commitAllowingStateLoss lets the switch go ahead even after the state has been saved,
        // though the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        mCurrentPosition = position;
    }
}
