/*
 * Reuses ReportAdapter for the recent-reports list, rendering rows with item_recent_report_layout
 * and pointing mVHClass at ViewHolder.
 */
package com.peltaren.marking.teacher.main.tab;

import android.content.Context;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.report.ReportAdapter;

public class RecentReportAdapter extends ReportAdapter {

	public RecentReportAdapter(Context context, boolean isRefreshHelper) {
		super(context, isRefreshHelper);
		this.setItemLayoutId(R.layout.item_recent_report_layout);
		mVHClass = ViewHolder.class;
	}
}
