/*
 * Hosts two swipeable pages, a list of exams still being marked and a list of past ones, plus a
 * pair of tab headers that switch between the pages and reflect the current one. A tab click moves
 * the ViewPager, and every page change, whether from a click or a swipe, restyles the tabs and
 * loads that page's list if it is empty. The root view is inflated once and reused when the view
 * is recreated, and a static flag lets other code request a reload of both lists on the next
 * onResume.
 */
package com.dorridex.marklib.ui.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.ui.base.BaseFragment;
import com.peltaren.marking.framework.ui.widget.ControlScrollViewPager;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.adapter.CPagerAdapter;
import com.dorridex.marklib.ui.home.view.ListHistoryView;
import com.dorridex.marklib.ui.home.view.ListMarkingView;

import java.util.ArrayList;
import java.util.List;

public class MarkListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 是否需要刷新各列表
     */
    public static boolean      needNotifyData       = false;

    private View               mRootView            = null;

    private View               mLayMarking          = null;

    private View               mLayMarked           = null;

    private TextView           mTvMarking           = null;

    private TextView           mTvHistory           = null;

    private ImageView          mIvMarking           = null;

    private ImageView          mIvHistory           = null;

    private ControlScrollViewPager mViewPager         = null;

    private CPagerAdapter      mPagerAdapter        = null;

    private ListMarkingView    mMarkingListView     = null;

    private ListHistoryView    mHistoryListView     = null;

    private boolean            isWithBack           = false;

    /**
     * Page index 0 is the marking list and 1 the history list, matching the order of viewList in
     * initView; any other index is handled as history.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener  = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            if (index == 0) {
                selectMarkingList();
                selectRefreshMarking();
            } else {
                selectHistoryList();
                selectRefreshHistory();
            }
        }
    };

    public static final MarkListFragment newInstance() {
        MarkListFragment fragment = new MarkListFragment();
        return fragment;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater layoutInflater,
                                     ViewGroup viewGroup,
                                     Bundle bundle) {
        // Inflated only on the first call; later calls return the same view with its lists and
        // loaded data intact. initView must run before initData because initData uses the views
        // that initView looks up.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.home_fragment, viewGroup,
                    false);
            initView();
            initData();
        }
        // A cached view may still be attached to its previous container, and Android throws
        // IllegalStateException when a view that has a parent is added elsewhere, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public View onFragmentDestroyView() {
        return null;
    }

    private void initView() {
        mLayMarking = mRootView.findViewById(R.id.lay_marking);
        mTvMarking = (TextView) mRootView.findViewById(R.id.tv_marking);
        mIvMarking = (ImageView) mRootView.findViewById(R.id.iv_marking);
        mLayMarked = mRootView.findViewById(R.id.lay_marked);
        mTvHistory = (TextView) mRootView.findViewById(R.id.tv_marked);
        mIvHistory = (ImageView) mRootView.findViewById(R.id.iv_marked);
        mLayMarking.setOnClickListener(this);
        mLayMarked.setOnClickListener(this);

        // Both list views are created once and live as long as mRootView; the adapter receives
        // them in page order.
        mMarkingListView = new ListMarkingView(getActivity());
        mHistoryListView = new ListHistoryView(getActivity());
        List<View> viewList = new ArrayList<View>();
        viewList.add(mMarkingListView);
        viewList.add(mHistoryListView);
        mViewPager = (ControlScrollViewPager) mRootView
                .findViewById(R.id.exam_list_view_pager);
        mViewPager.setScrollble(true);
        mViewPager.setPageMargin(getActivity().getResources().getDimensionPixelOffset(R.dimen.px50));
        mPagerAdapter = new CPagerAdapter();
        mPagerAdapter.setList(viewList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);


        // Page 0 is already current, so no change reaches the listener; initData applies the first
        // tab styling and the first load directly.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onFragmentDestroy() {
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // needNotifyData is static, so a flag set anywhere reaches whichever instance resumes
        // first; it is cleared before the refresh, so one request causes one reload of both lists.
        if (needNotifyData) {
            needNotifyData = false;
            reNotifyData();
        }
    }

    private void initData() {
        // Loads both lists on first creation, each only if it is empty, so the history page
        // already has data when the user first swipes to it.
        selectMarkingList();
        selectRefreshMarking();
        selectRefreshHistory();
    }

    /**
     * Unlike selectRefreshMarking and selectRefreshHistory, this refreshes both lists whether or
     * not they already hold data.
     */
    public void reNotifyData() {
        mMarkingListView.refresh();
        mHistoryListView.refresh();
    }

    public void showExamList() {
        // Does nothing before the pager exists or when page 0 is already showing; otherwise the
        // click passes through onClick and the page listener, which also restyle the tabs and load
        // the list.
        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
            mLayMarking.performClick();
        }
    }

    /***************************************************************************
     * 切换使用
     **************************************************************************/

    @Override
    public void onClick(View v) {
        // Clicks only change the page, with smooth scrolling; styling and loading follow from
        // onPageSelected, so clicks and swipes share one path.
        if (v.getId() == R.id.lay_marking) {
            mViewPager.setCurrentItem(0, true);
        } else if (v.getId() == R.id.lay_marked) {
            mViewPager.setCurrentItem(1, true);
        }
    }

    /***************************************************************************
     * 切换List
     **************************************************************************/

    /**
     * 选择未阅卷列表
     */
    private void selectMarkingList() {
        // The active tab gets white text and the white icon, and the inactive tab gets #404a5e
        // text and the grey icon; resource 0 removes the history tab's background.
        mTvMarking.setTextColor(Color.parseColor("#ffffff"));
        mTvHistory.setTextColor(Color.parseColor("#404a5e"));
        mIvMarking.setImageResource(R.drawable.ic_list_white);
        mIvHistory.setImageResource(R.drawable.ic_list_history_grey);
        mLayMarked.setBackgroundResource(0);
        mLayMarking.setBackgroundResource(R.drawable.bg_pager_left);
    }

    /**
     * 选择已阅卷列表
     */
    private void selectHistoryList() {
        mTvMarking.setTextColor(Color.parseColor("#404a5e"));
        mTvHistory.setTextColor(Color.parseColor("#ffffff"));
        mIvMarking.setImageResource(R.drawable.ic_list_grey);
        mIvHistory.setImageResource(R.drawable.ic_list_history);
        mLayMarked.setBackgroundResource(R.drawable.bg_pager_right);
        mLayMarking.setBackgroundColor(0);
    }

    /**
     * 刷新未阅卷列表，内部判断是否有数据
     */
    private void selectRefreshMarking() {
        // noData is checked first, so returning to a page that already has data does not reload
        // it.
        if (mMarkingListView.noData()) {
            mMarkingListView.refresh();
        }
    }

    /**
     * 刷新已阅卷、历史阅卷列表，内部判断是否有数据
     */
    private void selectRefreshHistory() {
        if (mHistoryListView.noData()) {
            mHistoryListView.refresh();
        }
    }
}
