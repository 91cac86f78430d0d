/*
 * Binds ExamOverviewView's six text view fields to the views with matching ids and clears them
 * again on unbind. The one-argument constructor looks the views up inside the target itself.
 * ButterKnife's findRequiredViewAsType throws when an id is missing or the view is not a TextView,
 * naming the field in the message.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;

public class ExamOverviewView_ViewBinding implements Unbinder {
  private ExamOverviewView target;

  public ExamOverviewView_ViewBinding(ExamOverviewView target) {
    this(target, target);
  }

  public ExamOverviewView_ViewBinding(ExamOverviewView target, View source) {
    this.target = target;

    target.mTvAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_avg_score, "field 'mTvAvgScore'", TextView.class);
    target.mTvBestAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_best_avg_score, "field 'mTvBestAvgScore'", TextView.class);
    target.mTvAvgGoodRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_good_rate, "field 'mTvAvgGoodRate'", TextView.class);
    target.mTvBestGoodRate = Utils.findRequiredViewAsType(source, R.id.tv_best_good_rate, "field 'mTvBestGoodRate'", TextView.class);
    target.mTvAvgPassRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_pass_rate, "field 'mTvAvgPassRate'", TextView.class);
    target.mTvBestPassRate = Utils.findRequiredViewAsType(source, R.id.tv_best_pass_rate, "field 'mTvBestPassRate'", TextView.class);
  }

  @Override
  public void unbind() {
    ExamOverviewView target = this.target;
    // A second unbind throws instead of silently succeeding, because the first call clears the
    // target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the nulled fields that ExamOverviewView's load callback avoids by checking its
    // detached flag.
    target.mTvAvgScore = null;
    target.mTvBestAvgScore = null;
    target.mTvAvgGoodRate = null;
    target.mTvBestGoodRate = null;
    target.mTvAvgPassRate = null;
    target.mTvBestPassRate = null;
  }
}
