/*
 * Keeps two tab headers and a ViewPager in step. Header clicks and page swipes both go through
 * showExam or showReport, which select the chosen header, show its arrow, hide the other one and
 * move the pager. mCurIndex records the page shown, and a repeat call for the same page returns
 * early. refreshData forwards to the pager adapter.
 */
package com.peltaren.marking.teacher.main.tab;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.teacher.R;

public class TabShowHelper implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private View mRoot;

	private ViewPager mVpContent;
	private TabContentPagerAdapter mAdapter;

	private View mRecentExamTab;
	private View mRecentReportTab;

	private View mRecentExamArrow;
	private View mRecentReportArrow;

	/**
	 * Starts at -1 so the first showExam from the constructor is not skipped by its early return.
	 */
	private int mCurIndex = -1;

	public TabShowHelper(View parent, FragmentManager fm) {
		mRoot = parent;

		mVpContent = findViewById(R.id.vp);

		mRecentExamTab = findViewById(R.id.ll_recent_exam);
		mRecentReportTab = findViewById(R.id.ll_recent_report);

		mRecentExamArrow = findViewById(R.id.img_recent_exam_arrow);
		mRecentReportArrow = findViewById(R.id.img_recent_report_arrow);

		mAdapter = new TabContentPagerAdapter(mRoot.getContext(), fm);
		mVpContent.setAdapter(mAdapter);

		mRecentExamTab.setOnClickListener(this);
		mRecentReportTab.setOnClickListener(this);
		mVpContent.addOnPageChangeListener(this);

		showExam();

	}

	private void showExam() {
		if (mCurIndex == 0) return;
		mCurIndex = 0;
		mRecentExamTab.setSelected(true);
		mRecentExamArrow.setVisibility(View.VISIBLE);
		mRecentReportTab.setSelected(false);
		mRecentReportArrow.setVisibility(View.INVISIBLE);
		// mCurIndex is set before setCurrentItem, so the onPageSelected callback this may fire
		// re-enters showExam and returns at once instead of looping.
		mVpContent.setCurrentItem(mCurIndex);
	}

	private void showReport() {
		if (1 == mCurIndex) return;
		mCurIndex = 1;
		mRecentExamTab.setSelected(false);
		mRecentExamArrow.setVisibility(View.INVISIBLE);
		mRecentReportTab.setSelected(true);
		mRecentReportArrow.setVisibility(View.VISIBLE);
		mVpContent.setCurrentItem(mCurIndex);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.ll_recent_exam == id) {
			showExam();
		} else if (R.id.ll_recent_report == id) {
			showReport();
		}
	}

	public void refreshData() {
		mAdapter.freshData();
	}


	//pager change listener
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions other than 0 and 1 are ignored; the adapter has only these two.
		if (position == 0) {
			showExam();
		} else if (1 == position) {
			showReport();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	public <T extends View> T findViewById(int id) {
		return mRoot.findViewById(id);
	}
}
