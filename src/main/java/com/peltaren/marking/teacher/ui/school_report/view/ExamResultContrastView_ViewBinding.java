/*
 * Assigns ExamResultContrastView's chart and title fields from views looked up by id in the
 * source. The lookup fails if either view is missing or has the wrong type. unbind nulls the
 * fields again.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;
import com.github.mikephil.charting.charts.CombinedChart;

public class ExamResultContrastView_ViewBinding implements Unbinder {
    private ExamResultContrastView target;

    public ExamResultContrastView_ViewBinding(ExamResultContrastView target) {
        this(target, target);
    }

    public ExamResultContrastView_ViewBinding(ExamResultContrastView target, View source) {
        this.target = target;

        target.mChart = Utils.findRequiredViewAsType(source, R.id.cc_contract, "field 'mChart'", CombinedChart.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ExamResultContrastView target = this.target;
        // Clearing target first makes any later unbind call throw instead of silently nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChart = null;
        target.mTvTitle = null;
    }
}
