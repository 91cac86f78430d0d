/*
 * Turns the report list into a short recent-reports preview. After the base fragment builds its
 * views, it sets the pull view to head mode, builds a see-more footer, asks the list helper for
 * pages of two for the current account and starts loading through selectClassInfo. Each parsed
 * result then decides whether the footer is attached.
 */
package com.peltaren.marking.teacher.main.tab;

import android.os.Bundle;
import android.view.View;

import com.peltaren.marking.framework.adapter.BaseAdapterEx;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.widget.DropdownFreshView;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.model.ExamInfo;
import com.peltaren.marking.teacher.ui.report.ReportContentFragment;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.peltaren.marking.teacher.ui.util.ListUtils;

import java.util.List;

public class RecentReportContentFragment extends ReportContentFragment {

	private View mMore;
	/**
	 * Tracks whether mMore is attached, so the footer is added at most once and removed only when
	 * present.
	 */
	private boolean isAddMoreView = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDfvManager.getDropdownFreshView().setDropMode(DropdownFreshView.DropMode.HEAD);
		mMore = View.inflate(mContext, R.layout.view_click_to_see_more_layout, null);
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.changeMainTab(2);
			}
		});
        mReportListHttpHelper.setPageSize(2);
		mReportListHttpHelper.setAccount(UserManager.getInstance().getUserAccount());
		selectClassInfo(null);
	}

	@Override
	protected BaseAdapterEx initAdapter() {
		return new RecentReportAdapter(mContext, false);
	}

	@Override
	protected void parseFinish(List<ExamInfo> list) {
		super.parseFinish(list);
		// Example: the first non-empty list adds the footer, later non-empty lists leave it in
		// place, and an empty list removes it.
		if (isAddMoreView && ListUtils.isEmpty(list)) {
			isAddMoreView = false;
			mDfvManager.getListView().removeFooterView(mMore);
		} else if (!isAddMoreView && !ListUtils.isEmpty(list)) {
			isAddMoreView = true;
			mDfvManager.getListView().addFooterView(mMore);
		}
	}
}
