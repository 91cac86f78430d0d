/*
 * Chart marker popup that shows a highlighted entry's step name and its rate as a percentage with
 * two decimals. Each entry passed in must carry an ExamResultContrast as its data, or the cast
 * fails. The views are bound when the marker is built and released on detach.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.model.ExamResultContrast;
import com.dorridex.marklib.utils.StringUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

class ExamResultContractMarkView extends MarkerView {

    @BindView(R.id.tv_scale)
    TextView mTvScale;
    @BindView(R.id.tv_percent)
    TextView mTvPercent;
    private Unbinder mUnbinder;

    public ExamResultContractMarkView(Context context) {
        super(context, R.layout.view_exam_result_contract_mark_view);

        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mUnbinder.unbind();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ExamResultContrast data = (ExamResultContrast) e.getData();
        mTvScale.setText(data.getStepName());
        // The label is followed by the two-decimal rate and a literal percent sign; e.g. a rate
        // formatted as 12.50 shows as '12.50%'.
        mTvPercent.setText(String.format("百分比：%s%%", StringUtils.formatTwoDecimal(data.getRate())));

        // Called after setting the text so the marker is measured and laid out with the new
        // content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker up by half its height so it is centred vertically on the point; e.g. a
        // height of 80 gives an offset of (0, -40).
        return new MPPointF(0, -getHeight() / 2);
    }
}
