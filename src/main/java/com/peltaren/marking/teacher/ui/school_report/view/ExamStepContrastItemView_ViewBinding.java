/*
 * Binds ExamStepContrastItemView's nine views by id and wires the ll_operator area to
 * onViewClicked through ButterKnife's debouncing listener, which ignores further clicks until it
 * re-enables itself after the one being handled. The operator view is kept in llOperatorView so
 * unbind can remove that listener. unbind clears the target reference first, so a second call
 * throws, then nulls every bound field.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;

public class ExamStepContrastItemView_ViewBinding implements Unbinder {
  private ExamStepContrastItemView target;

  private View llOperatorView;

  public ExamStepContrastItemView_ViewBinding(ExamStepContrastItemView target) {
    this(target, target);
  }

  public ExamStepContrastItemView_ViewBinding(ExamStepContrastItemView target, View source) {
    this.target = target;

    View view;
    target.mIvSort = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'mIvSort'", ImageView.class);
    target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mTvSort'", TextView.class);
    target.mTvStep = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'mTvStep'", TextView.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
    target.mTvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'mTvOperator'", TextView.class);
    target.mIvOperator = Utils.findRequiredViewAsType(source, R.id.iv_operator, "field 'mIvOperator'", ImageView.class);
    target.mGvContent = Utils.findRequiredViewAsType(source, R.id.gv_content, "field 'mGvContent'", GridView.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    // Found with findRequiredView, not by type, because only its click is bound and no field holds
    // it.
    view = Utils.findRequiredView(source, R.id.ll_operator, "method 'onViewClicked'");
    llOperatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ExamStepContrastItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSort = null;
    target.mTvSort = null;
    target.mTvStep = null;
    target.mTvNum = null;
    target.mTvPercent = null;
    target.mTvOperator = null;
    target.mIvOperator = null;
    target.mGvContent = null;
    target.mLlMain = null;

    // Removing the listener ends the link from the operator view back to the target, so later
    // clicks no longer reach onViewClicked.
    llOperatorView.setOnClickListener(null);
    llOperatorView = null;
  }
}
