/*
 * Binds ExamSingleAverageView's four views by id, failing with an error naming the field if one is
 * missing or of the wrong type, and clears them in unbind. The one-argument constructor searches
 * inside the target itself.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.david.form.core.SmartTable;
import com.peltaren.marking.teacher.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;

public class ExamSingleAverageView_ViewBinding implements Unbinder {
  private ExamSingleAverageView target;

  public ExamSingleAverageView_ViewBinding(ExamSingleAverageView target) {
    this(target, target);
  }

  public ExamSingleAverageView_ViewBinding(ExamSingleAverageView target, View source) {
    this.target = target;

    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", HorizontalBarChart.class);
    target.mViewSelector = Utils.findRequiredViewAsType(source, R.id.view_selector, "field 'mViewSelector'", ExamSingleAverageSelectSortView.class);
    target.mStTable = Utils.findRequiredViewAsType(source, R.id.view_table, "field 'mStTable'", SmartTable.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ExamSingleAverageView target = this.target;
    // unbind can succeed once: target is cleared first, so a second call throws, which is why the
    // owning view nulls its Unbinder after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChart = null;
    target.mViewSelector = null;
    target.mStTable = null;
    target.mTvTip = null;
  }
}
