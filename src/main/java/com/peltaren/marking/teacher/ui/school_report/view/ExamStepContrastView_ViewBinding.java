/*
 * Binding class for ExamStepContrastView: the constructor looks up the four row views by id and
 * stores them as the target's mViews list, and unbind clears that list and the stored target.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;

public class ExamStepContrastView_ViewBinding implements Unbinder {
  private ExamStepContrastView target;

  public ExamStepContrastView_ViewBinding(ExamStepContrastView target) {
    this(target, target);
  }

  public ExamStepContrastView_ViewBinding(ExamStepContrastView target, View source) {
    this.target = target;

    target.mViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.view_very_good, "field 'mViews'", ExamStepContrastItemView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_good, "field 'mViews'", ExamStepContrastItemView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_normal, "field 'mViews'", ExamStepContrastItemView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_bad, "field 'mViews'", ExamStepContrastItemView.class));
  }

  @Override
  public void unbind() {
    ExamStepContrastView target = this.target;
    // Unbinding the same instance twice throws; ExamStepContrastView binds again after each
    // reattach, so each unbind gets a fresh binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViews = null;
  }
}
