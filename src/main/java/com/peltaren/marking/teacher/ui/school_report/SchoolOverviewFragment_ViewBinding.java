/*
 * Binds the views of SchoolOverviewFragment to its fields. The constructor finds six views by id
 * in the given root and stores each in a matching field, cast to its view class. unbind later sets
 * those fields back to null. Each binding object can be unbound only once.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.view.ExamFocusOnView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamOverviewView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamResultContrastView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamSingleAverageView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamStepContrastView;
import com.peltaren.marking.teacher.ui.view.TabChange;

public class SchoolOverviewFragment_ViewBinding implements Unbinder {
  private SchoolOverviewFragment target;

  /**
   * Utils.findRequiredViewAsType fails at bind time if an id is missing from source or its view
   * has another type, so the layout must hold all six ids.
   */
  public SchoolOverviewFragment_ViewBinding(SchoolOverviewFragment target, View source) {
    this.target = target;

    target.mViewEov = Utils.findRequiredViewAsType(source, R.id.view_eov, "field 'mViewEov'", ExamOverviewView.class);
    target.mViewContract = Utils.findRequiredViewAsType(source, R.id.view_contract, "field 'mViewContract'", ExamResultContrastView.class);
    target.mViewStepContract = Utils.findRequiredViewAsType(source, R.id.view_step_contract, "field 'mViewStepContract'", ExamStepContrastView.class);
    target.mViewFocusOn = Utils.findRequiredViewAsType(source, R.id.view_focus_on, "field 'mViewFocusOn'", ExamFocusOnView.class);
    target.mViewAverage = Utils.findRequiredViewAsType(source, R.id.view_average, "field 'mViewAverage'", ExamSingleAverageView.class);
    target.mTabChange = Utils.findRequiredViewAsType(source, R.id.tab_change, "field 'mTabChange'", TabChange.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before the fields makes a second unbind() throw instead of quietly
    // running again.
    SchoolOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewEov = null;
    target.mViewContract = null;
    target.mViewStepContract = null;
    target.mViewFocusOn = null;
    target.mViewAverage = null;
    target.mTabChange = null;
  }
}
