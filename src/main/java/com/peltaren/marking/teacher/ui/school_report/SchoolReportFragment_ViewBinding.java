/*
 * Binds the four views of SchoolReportFragment: the "more" button, the scale strip, the scale row
 * container and the table. The constructor looks each one up by id in the root view and assigns it
 * with its type. unbind clears the fields and can be called only once.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.david.form.core.SmartTable;
import com.peltaren.marking.teacher.R;

public class SchoolReportFragment_ViewBinding implements Unbinder {
  private SchoolReportFragment target;

  public SchoolReportFragment_ViewBinding(SchoolReportFragment target, View source) {
    this.target = target;

    target.mLlMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'mLlMore'", LinearLayout.class);
    target.mRvScale = Utils.findRequiredViewAsType(source, R.id.rv_scale, "field 'mRvScale'", RecyclerView.class);
    target.mRlScale = Utils.findRequiredViewAsType(source, R.id.rl_scale, "field 'mRlScale'", RelativeLayout.class);
    target.mStTable = Utils.findRequiredViewAsType(source, R.id.st_table, "field 'mStTable'", SmartTable.class);
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second unbind() throws IllegalStateException instead of
    // clearing the fields again.
    SchoolReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMore = null;
    target.mRvScale = null;
    target.mRlScale = null;
    target.mStTable = null;
  }
}
