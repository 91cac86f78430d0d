/*
 * Shows a line chart of one rate per score step for an exam, school and subject, inside the layout
 * inflated from view_exam_result_contrast. loadData requests the rows from a report endpoint, and
 * its callback stores them in mExamResultContrasts before calling putDataToView. putDataToView and
 * its helpers read that shared list, so it must be set first. ButterKnife binds mChart and
 * mTvTitle after inflation or on attach, and clears them on detach.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.ui.school_report.model.ExamResultContrast;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExamResultContrastView extends LinearLayout {
    @BindView(R.id.cc_contract)
    CombinedChart mChart;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private List<ExamResultContrast> mExamResultContrasts;
    private Unbinder mUnBinder;
    private boolean isDetached = false;

    public ExamResultContrastView(Context context) {
        this(context, null);
    }

    public ExamResultContrastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ExamResultContrastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing true attaches the inflated children to this LinearLayout, which is where
        // ButterKnife later looks up cc_contract and tv_title.
        LayoutInflater.from(context).inflate(R.layout.view_exam_result_contrast, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is inflated from XML; a view built in code gets its bindings in
        // onAttachedToWindow instead.
        mUnBinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds after a detach and reattach, since onDetachedFromWindow leaves mUnBinder null;
        // the null check avoids binding twice when onFinishInflate already did.
        if (mUnBinder == null) {
            mUnBinder = ButterKnife.bind(this);
        }
        isDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unbind() sets mChart and mTvTitle to null, so nothing may touch them until re-attach.
        mUnBinder.unbind();
        // Nulling the binder lets the next attach rebind, and keeps a second unbind from throwing
        // IllegalStateException.
        mUnBinder = null;
        isDetached = true;

    }

    /**
     * The three ids go into the query string as given; nothing is drawn until the reply arrives,
     * and each reply replaces the list and rebuilds the chart.
     */
    public void loadData(String examId, String schoolId, String subjectId) {
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s",
                "https://reports.example/TeacherReport4M/api/school/scoreSplit", examId, schoolId, subjectId);
        ApiUtil.getInstance().getList(url, ExamResultContrast.class, examResultContrasts -> {
            // The reply can arrive after detach, when mChart is null, so the data is dropped
            // instead of drawn.
            if (isDetached) {
                return;
            }
            mExamResultContrasts = examResultContrasts;
            putDataToView();
        });
    }

    /**
     * Row i occupies the band from i to i+1 on the x axis: the axis runs from 0 to size,
     * generateLineData places each point at i + 0.5, and centered labels put each step name under
     * its point.
     */
    private void putDataToView() {
        CombinedData data = new CombinedData();
        data.setData(generateLineData());

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(mExamResultContrasts.size());
        xAxis.setLabelRotationAngle(-60);
        // Maps an axis value back to a row by truncation, so 2.5 gives row 2; values outside 0 up
        // to size-1, including the right edge value size, get an empty label.
        xAxis.setValueFormatter((value, axis) -> {
            if (!(value >= 0 && value < mExamResultContrasts.size())) {
                return "";
            } else {
                return mExamResultContrasts.get((int) value).getStepName();
            }
        });
        xAxis.setLabelCount(mExamResultContrasts.size());
        xAxis.setCenterAxisLabels(true);
        mChart.setXAxisRenderer(new XAxisRenderer(mChart.getViewPortHandler(), xAxis, mChart.getTransformer
                (YAxis.AxisDependency
                        .LEFT)) {
            boolean mIsDrawScale = false;

            // Replaces the bottom axis line with short vertical ticks at the axis entries;
            // mIsDrawScale stays false in this class, so the block runs on every call.
            @Override
            public void renderAxisLine(Canvas c) {
                if (!mIsDrawScale) {
                    if (mXAxis.isEnabled() == false)
                        return;

                    // Keeps two floats per axis entry; both get the entry value, and only the even
                    // (x) slots are read after the conversion to pixels.
                    if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
                        mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
                    }

                    float[] positions = mRenderGridLinesBuffer;

                    for (int i = 0; i < positions.length; i += 2) {
                        positions[i] = mXAxis.mEntries[i / 2];
                        positions[i + 1] = mXAxis.mEntries[i / 2];
                    }

                    mTrans.pointValuesToPixel(positions);

                    // minDecimals is a fifth of the pixel gap between the first two entries, and
                    // drawScale ticks at offsets 0 and 5 steps, that is at this entry and the
                    // next. With entries at 0, 100 and 200 px the step is 20, giving ticks at 0
                    // and 100, then 100 and 200, so the loop stops one pair early. With fewer than
                    // two entries it draws nothing.
                    for (int i = 0; i < positions.length - 2; i += 2) {
                        float minDecimals = (positions[2] - positions[0]) / (5);
                        drawScale(c, positions[i], minDecimals);
                    }
                }
            }

            // Draws a 20 px tick rising from the content bottom; of the six steps only i = 0 and i
            // = 5 pass the modulo test.
            void drawScale(Canvas c, float x, float minDecimal) {
                float l = mViewPortHandler.contentBottom();
                c.save();
                if (mXAxis.getPosition
                        () == XAxis.XAxisPosition.BOTTOM) { // only draw bottom axis line
                    for (int i = 0; i <= 5; i++) {
                        c.save();
                        float txoff = i * minDecimal;
                        c.translate(+txoff, 0);
                        //绘制高短刻度线
                        if (i % 5 == 0) {
                            c.drawLine(x, l - 20, x, l, mAxisLinePaint);
                        }

                        c.restore();
                    }
                }
                c.restore();
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(getMax());
        leftAxis.setDrawAxisLine(false);
        // Rates are printed with at most one decimal and a percent sign; the formatter does not
        // scale the value.
        leftAxis.setValueFormatter(new PercentFormatter(new DecimalFormat("##.#")));


        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE,
        });


        mChart.setScaleEnabled(false);
        //右下注释
        mChart.getDescription().setEnabled(false);

        mChart.getLegend().setEnabled(false);
        ExamResultContractMarkView view=new ExamResultContractMarkView(getContext());
        view.setChartView(mChart);
        mChart.setMarker(view);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Rounds the largest rate up to a multiple of 10: rates 37.2 and 54 give 5.4, then ceil 6,
     * then 60. A rate of exactly 50 stays 50, and an empty list gives 0.
     */
    private float getMax() {
        double max = 0;
        for (ExamResultContrast madel : mExamResultContrasts) {
            max = Math.max((double) madel.getRate() / 10, (double) max);
        }
        return (float) Math.ceil(max) * 10;
    }

    /**
     * Row i becomes an Entry at x = i + 0.5 with y = its rate, carrying the row as entry data for
     * the marker set in putDataToView.
     */
    private LineData generateLineData() {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mExamResultContrasts.size(); i++) {
            ExamResultContrast examResultContrast = mExamResultContrasts.get(i);
            entries.add(new Entry(i + 0.5f, (float) examResultContrast.getRate(), examResultContrast));
        }

        LineDataSet set = new LineDataSet(entries, "学生人数占比");
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setColor(Color.parseColor("#76D1F3"));
        set.setLineWidth(1.5f);
        set.setCircleColor(Color.parseColor("#76D1F3"));
        set.setCircleRadius(5f);
        set.setCircleHoleRadius(4f);
        set.setCircleHoleColor(Color.parseColor("#FAED00"));
        set.setDrawValues(false);
        set.setDrawHighlightIndicators(false);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }

    /**
     * Works only while bound; mTvTitle is null before binding and after detach.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

}
