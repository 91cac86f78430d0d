/*
 * Shows per-class exam results as a horizontal bar chart with the school-wide figure drawn as a
 * limit line, and below it either a table of classes or a text tip. loadData requests the data; on
 * success the raw response is kept in ResultData and dealList parses it, takes out the school
 * record, builds the table rows and the top pass-rate and excellent-rate tips, then putDataToView
 * fills the chart, selector and table in that order. mSelected (0 average score, 1 CRate, 2 ARate)
 * is shared by the bar values, limit line, marker and tip. The selector's callback changes
 * mSelected and calls updateUI.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.school_report.format.ExamProcessFormat;
import com.peltaren.marking.teacher.ui.school_report.model.ExamSingleAverage;
import com.peltaren.marking.teacher.ui.school_report.model.TableExamAverage;
import com.dorridex.marklib.utils.StringUtils;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 各班级考试平均分、及格率、优秀率对比
 */

public class ExamSingleAverageView extends LinearLayout {

    @BindView(R.id.chart)
    HorizontalBarChart mChart;
    @BindView(R.id.view_selector)
    ExamSingleAverageSelectSortView mViewSelector;
    @BindView(R.id.view_table)
    SmartTable<TableExamAverage> mStTable;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    /**
     * Non-null between binding and detach; onAttachedToWindow binds again after a detach has
     * cleared it.
     */
    private Unbinder mUnbinder;

    /**
     * Table rows built in dealList, numbered from 1 in the response order, before the chart list
     * is reversed.
     */
    private List<TableExamAverage>mTableExamAverages;
    /**
     * Class records behind the chart; after dealList reverses it, bar index i and the axis label
     * at i both read element i of this reversed list.
     */
    private List<ExamSingleAverage>mExamSingleAverageList;
    /**
     * School-wide record taken from index 0 of the parsed list; supplies the value and label of
     * the limit line.
     */
    private ExamSingleAverage mSchoolAverage;

    /**
     * 0 shows average score and the table, 1 shows CRate and its tip, 2 shows ARate and its tip;
     * in setLimitLine and updateUI any value other than 0 or 1 takes the ARate branch.
     */
    private int mSelected = 0;
    /**
     * Set on detach so a response that arrives while detached returns before touching the unbound
     * views.
     */
    private boolean isDetached = false;
    /**
     * Start as the "no class reached this level" messages each time dealList runs, and are
     * replaced only if some class has a rate above 0.
     */
    private String mARateTip;
    private String mCRateTip;
    /**
     * Raw body of the last successful response; dealList parses it afresh on every call.
     */
    private String ResultData;
    public ExamSingleAverageView(Context context) {
        this(context, null);
    }

    public ExamSingleAverageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamSingleAverageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes this view the parent of the layout's children,
        // which ButterKnife then binds.
        LayoutInflater.from(context).inflate(R.layout.view_exam_single_average, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a rebind after detach and also construction from code, where onFinishInflate is
        // not called.
        if (mUnbinder == null) {
            mUnbinder = ButterKnife.bind(this);
        }
        isDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulls mChart, mViewSelector, mStTable and mTvTip; anything that runs after this must not
        // use them until re-attach.
        mUnbinder.unbind();
        mUnbinder = null;
        isDetached = true;
    }

    public void loadData(String examId, String schoolId, String subjectId,Boolean newExam,int isSingle) {

        // isSingle goes both to the request and to dealList; the failure callback does nothing, so
        // the view keeps what it last showed.
        MasterHttpUtils.getSchoolExamSingleAverage(getContext(), examId, schoolId, subjectId,isSingle,new
                BaseHttp.BaseHttpListener() {
                    @Override
                    public void onRequestSuccess(BaseHttp basehttp, final String rspData) {
                        if (isDetached) {
                            return;
                        }
                        ResultData = rspData;
                       dealList(newExam,isSingle);

                    }

                    @Override
                    public void onRequestFailure(BaseHttp basehttp, int statusCode, String errorMsg) {

                    }
                });
    }
    /**
     * With newExam, records of room type 1 go to one list and type 2 to the other, other types are
     * dropped, and isSingle == 1 picks the type-1 list; for types [0, 1, 2, 1] and isSingle 1 the
     * chart gets the two type-1 records. The school record is index 0 and is not removed here.
     * Without newExam, index 0 is the school record and is removed, leaving only classes.
     */
    public void dealList(Boolean newExam, int isSingle){
        if(newExam){
            List<ExamSingleAverage> single = new ArrayList<>();
            List<ExamSingleAverage> lister = new ArrayList<>();
            List<ExamSingleAverage> list = ExamSingleAverage.getList(ResultData);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getmRoomType() == 1) {
                        single.add(list.get(i));
                    } else {
                        if(list.get(i).getmRoomType()==2){
                            lister.add(list.get(i));
                        }
                    }
                }
                if(isSingle==1){
                    mExamSingleAverageList = single;
                }else {
                    mExamSingleAverageList = lister;
                }
                mSchoolAverage = list.get(0);
            }
        }else {
            mExamSingleAverageList = ExamSingleAverage.getList(ResultData);
            mSchoolAverage = mExamSingleAverageList.get(0);
            mExamSingleAverageList.remove(0);
        }
        // Reached when a newExam response is empty and no earlier load set the list; nothing is
        // drawn.
        if (mExamSingleAverageList == null) {
            return;
        }
        mTableExamAverages = new ArrayList<>();
        mARateTip = "本次考试，各班级没有达到优秀水平的学生";
        mCRateTip = "本次考试，各班级没有达到及格水平的学生";
        double maxARate = 0;
        double maxCRate = 0;
        for (int i = 0;i<mExamSingleAverageList.size();i++){
            ExamSingleAverage averageExam = mExamSingleAverageList.get(i);
            // Row number i + 1 follows the response order, since the reversal below comes after
            // this loop.
            TableExamAverage tableExamAverage = new TableExamAverage(i + 1,averageExam.getRoomName(),
                    averageExam.getTeacher().getName(),averageExam.getRankDiff());
            // Strict greater-than keeps the first class that reaches the maximum: for ARate values
            // 40, 60, 60 the tip names the second class, and if all are 0 the default tip stays.
            if(maxARate < averageExam.getARate()){
                maxARate = averageExam.getARate();
                mARateTip = String.format("%s的优秀率为%s%%，排在所有班级第1",averageExam.getRoomName(),
                        StringUtils.formatTwoDecimal(averageExam.getARate()));
            }
            if(maxCRate<averageExam.getCRate()){
                maxCRate= averageExam.getCRate();
                mCRateTip = String.format("%s的及格率为%s%%，排在所有班级第1",averageExam.getRoomName(),
                        StringUtils.formatTwoDecimal(averageExam.getCRate()));
            }
           mTableExamAverages.add(tableExamAverage);
        }
        // Done after the table rows so only the chart order changes; generateData and the axis
        // formatter both index into this reversed list.
        Collections.reverse(mExamSingleAverageList);
        putDataToView();
    }
    /**
     * The chart must come first: it creates and installs the marker that updateUI later reads back
     * from mChart.
     */
    private void putDataToView() {
        putDataToChart();
        putDataToSelector();
        putDataToTable();
    }

    private void putDataToTable() {
        Column<String>columnNum = new Column<>("序号","num");
        Column<String>columnClassName = new Column<>("班级","className");
        Column<String>columnTeacherName = new Column<>("授课老师","teacherName");
        Column<Integer>columnProcess = new Column<>("进步名次","process");
        int h = DensityUtils.dp2px(getContext(), 8);
        // The anonymous subclass hands the format this view's context.
        ExamProcessFormat format = new ExamProcessFormat(h, h, ExamProcessFormat.LEFT, 20) {
            @Override
            protected Context getContext() {
                return ExamSingleAverageView.this.getContext();
            }
        };
        columnProcess.setDrawFormat(format);
        TableData<TableExamAverage>tableData = new TableData<>("考试成绩",mTableExamAverages,
                columnNum,columnClassName,columnTeacherName,columnProcess);
        // setTableGridFormat(null) turns off the grid lines; title and X/Y sequence rows are
        // hidden as well.
        mStTable.getConfig().setContentStyle(new FontStyle(getContext(),10,Color.parseColor("#6A748E")))
                .setColumnTitleStyle(new FontStyle(getContext(),11,Color.parseColor("#414960")))
                .setShowTableTitle(false).setShowXSequence(false).setShowYSequence(false)
                .setTableGridFormat(null);
        mStTable.setTableData(tableData);
        mStTable.invalidate();
    }

    private void putDataToSelector() {
        mViewSelector.requestLayout();
        mViewSelector.invalidate();

        // The selector only reports an index; this view keeps it in mSelected and redraws.
        mViewSelector.setIOnTouchListener(selected -> {
            mSelected = selected;
            updateUI();
        });
    }

    /**
     * Must run after putDataToChart, which installs the marker read here. The bar data is rebuilt
     * for the new metric and the limit line replaced, so the Y animation in showChartData plays on
     * every switch.
     */
    public void updateUI() {
        if (mSelected == 0) {
            mStTable.setVisibility(VISIBLE);
            mTvTip.setVisibility(GONE);
        } else {
            mStTable.setVisibility(GONE);
            mTvTip.setVisibility(VISIBLE);
            if (mSelected == 1) {
                mTvTip.setGravity(Gravity.CENTER);
                mTvTip.setText(mCRateTip);
            } else {
                mTvTip.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                mTvTip.setText(mARateTip);
            }
        }

        BarData data = new BarData(generateData());
        // With one x unit between bars, each bar is a third of that gap wide.
        data.setBarWidth(0.33333333f);

        setLimitLine();

        ExamSingleAverageMarkView markView = (ExamSingleAverageMarkView)mChart.getMarker();
        markView.setSelected(mSelected);
        showChartData(data);
    }

    private void setLimitLine() {
        YAxis rightAxis = mChart.getAxisRight();
        // Clearing first stops lines from earlier metrics piling up on the axis.
        rightAxis.removeAllLimitLines();
        LimitLine limitLine;
        if (mSelected == 0) {
            limitLine = new LimitLine((float) mSchoolAverage.getAvgScore(), "年级平均分" +
                    StringUtils.formatTwoDecimal(mSchoolAverage.getAvgScore()));
        } else if (mSelected == 1) {
            limitLine = new LimitLine((float)mSchoolAverage.getCRate(),
                    "校及格率" + StringUtils.formatTwoDecimal(mSchoolAverage.getCRate()) + "%");
        } else {
            limitLine = new LimitLine((float)mSchoolAverage.getARate(), "校优秀率" +
            StringUtils.formatTwoDecimal(mSchoolAverage.getARate()) + "%");
        }
        limitLine.setLineWidth(1f);
        limitLine.setLineColor(Color.parseColor("#F5A100"));
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        limitLine.setTextSize(10f);
        rightAxis.addLimitLine(limitLine);
    }

    private void putDataToChart() {
        BarData data = new BarData(generateData());
        data.setBarWidth(0.33333333f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The bar at x = 0 spans -1/6 to 1/6, so -0.5 gives it the same half-unit margin as the
        // bars after it.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setValueFormatter((value, axis) -> {
            // Only whole in-range positions get a label: 1.0 names reversed element 1, while 1.5
            // or an index past the end gives an empty string.
            if(value >= 0 && Math.round(value) == value && value < mExamSingleAverageList.size()){
                return mExamSingleAverageList.get((int)value).getRoomName();
            }
            return "";
        });

        // Values are read on the right axis; the left one is hidden but still starts at 0 so both
        // axes agree.
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisLeft().setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setLabelCount(4);

        setLimitLine();

        mChart.setScaleEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);

        // A new marker is made each time the chart is filled; updateUI only updates the selection
        // on the existing one.
        ExamSingleAverageMarkView markView = new ExamSingleAverageMarkView(getContext());
        markView.setChartView(mChart);
        markView.setSelected(mSelected);
        mChart.setMarker(markView);

        showChartData(data);
    }

    private void showChartData(BarData data) {
        mChart.setData(data);
        mChart.animateY(1000);

        mChart.invalidate();
    }

    private List<IBarDataSet> generateData() {
        List<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < mExamSingleAverageList.size(); i++) {
            ExamSingleAverage temp = mExamSingleAverageList.get(i);
            float value = 0.0f;
            if (mSelected == 0) {
                value = (float)temp.getAvgScore();
            } else if (mSelected == 1) {
                value = (float)temp.getCRate();
            } else if (mSelected == 2) {
                value = (float)temp.getARate();
            }
            // The whole record rides on the entry next to its index and value.
            BarEntry entry = new BarEntry(i, value);
            entry.setData(temp);
            values.add(entry);
        }
        BarDataSet d = new BarDataSet(values, "平均分对比");
        d.setDrawValues(false);

        List<IBarDataSet> dataSet = new ArrayList<>();
        dataSet.add(d);

        return dataSet;
    }

}
