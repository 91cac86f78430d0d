/*
 * Binds ExamResultContractMarkView's two text view fields to the views with matching ids and nulls
 * them on unbind. The one-argument form searches inside the marker itself, and a missing or
 * mistyped view makes the lookup throw.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;

public class ExamResultContractMarkView_ViewBinding implements Unbinder {
  private ExamResultContractMarkView target;

  public ExamResultContractMarkView_ViewBinding(ExamResultContractMarkView target) {
    this(target, target);
  }

  public ExamResultContractMarkView_ViewBinding(ExamResultContractMarkView target, View source) {
    this.target = target;

    target.mTvScale = Utils.findRequiredViewAsType(source, R.id.tv_scale, "field 'mTvScale'", TextView.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
  }

  @Override
  public void unbind() {
    ExamResultContractMarkView target = this.target;
    // Only one unbind is allowed; the cleared target makes any repeat throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvScale = null;
    target.mTvPercent = null;
  }
}
