/*
 * Chart marker for entries that carry ExamSingleAverage data. On each highlight it shows the room
 * name and one figure, chosen by mSelected, then lets MarkerView lay itself out. Indexes 0, 1 and
 * 2 are the average score, pass rate and excellent rate, in the same order as the labels of
 * ExamSingleAverageSelectSortView.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.model.ExamSingleAverage;
import com.dorridex.marklib.utils.StringUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

class ExamSingleAverageMarkView extends MarkerView {
    private Unbinder mUnbinder;
    private int mSelected;

    public ExamSingleAverageMarkView(Context context) {
        super(context, R.layout.view_exam_single_average_mark_view);
        // Binding here works because the MarkerView constructor has already inflated the layout.
        mUnbinder = ButterKnife.bind(this);
    }

    @BindView(R.id.tv_first)
    TextView mTvFirst;
    @BindView(R.id.tv_second)
    TextView mTvSecond;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mUnbinder.unbind();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ExamSingleAverage data = (ExamSingleAverage) e.getData();
        mTvFirst.setText(data.getRoomName());
        // Any mSelected value other than 0, 1 or 2 leaves the second line's text as it was.
        if (mSelected == 0) {
            mTvSecond.setText(String.format("班级平均分：%s", StringUtils.formatTwoDecimal(data.getAvgScore())));
        } else if (mSelected == 1) {
            mTvSecond.setText(String.format("班级及格率：%s", StringUtils.formatTwoDecimal(data.getCRate()) + "%"));
        } else if (mSelected == 2) {
            mTvSecond.setText(String.format("班级优秀率：%s", StringUtils.formatTwoDecimal(data.getARate()) + "%"));
        }
        // The base call re-measures and lays out the marker after the text changes.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A zero x offset puts the marker's left edge at the point, and minus half the height
        // centers it vertically on the point.
        return new MPPointF(0, -getHeight() / 2);
    }

    public void setSelected(int selected) {
        mSelected = selected;
    }
}
