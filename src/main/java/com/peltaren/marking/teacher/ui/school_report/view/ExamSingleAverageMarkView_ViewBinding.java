/*
 * Assigns ExamSingleAverageMarkView's two text fields from views looked up by id, and fails if
 * either view is missing or has the wrong type. unbind nulls both fields.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;

public class ExamSingleAverageMarkView_ViewBinding implements Unbinder {
    private ExamSingleAverageMarkView target;

    public ExamSingleAverageMarkView_ViewBinding(ExamSingleAverageMarkView target) {
        this(target, target);
    }

    public ExamSingleAverageMarkView_ViewBinding(ExamSingleAverageMarkView target, View source) {
        this.target = target;

        target.mTvFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'mTvFirst'", TextView.class);
        target.mTvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'mTvSecond'", TextView.class);
    }

    @Override
    public void unbind() {
        ExamSingleAverageMarkView target = this.target;
        // Clearing target first makes any later unbind call throw instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvFirst = null;
        target.mTvSecond = null;
    }
}
