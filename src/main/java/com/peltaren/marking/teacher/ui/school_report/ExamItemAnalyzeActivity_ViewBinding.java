/*
 * Binds the three annotated views of ExamItemAnalyzeActivity by resource id and clears those
 * fields again on unbind.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.view.ExamItemAnalyzeView;
import com.peltaren.marking.teacher.ui.view.TabChange;

public class ExamItemAnalyzeActivity_ViewBinding implements Unbinder {
  private ExamItemAnalyzeActivity target;

  public ExamItemAnalyzeActivity_ViewBinding(ExamItemAnalyzeActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ExamItemAnalyzeActivity_ViewBinding(ExamItemAnalyzeActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
    // throw, with the field description in the message.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mViewExamItem = Utils.findRequiredViewAsType(source, R.id.view_exam_item, "field 'mViewExamItem'", ExamItemAnalyzeView.class);
    target.mTabChange = Utils.findRequiredViewAsType(source, R.id.tab_change, "field 'mTabChange'", TabChange.class);
  }

  @Override
  public void unbind() {
    ExamItemAnalyzeActivity target = this.target;
    // Only one unbind is allowed; the target reference is cleared first, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.mIvBack = null;
    target.mViewExamItem = null;
    target.mTabChange = null;
  }
}
