/*
 * Shows one school's results for one exam as a table, with one tab per score scale. onStart
 * requests the results through MasterHttpUtils. The success callback keeps only scale names
 * containing '其' or '-', fills mScaleList and mExamMap (scale name to result list), sorts the
 * names and makes the first one current. putDataToUI then builds the scale strip and the table.
 * Picking a scale in the strip or in SelectScaleDialog changes mCurScale and rebuilds only the
 * table. The isMulti and newExam arguments choose one of four column layouts, and each column
 * width is an integer share of the table's width.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.data.format.grid.SimpleGridFormat;
import com.bin.david.form.data.table.TableData;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingFragment;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.school_report.adapter.SchoolReportScaleAdapter;
import com.peltaren.marking.teacher.ui.school_report.dialog.SelectScaleDialog;
import com.peltaren.marking.teacher.ui.school_report.dialog.SubjectResultDialog;
import com.peltaren.marking.teacher.ui.school_report.model.ExamResult;
import com.peltaren.marking.teacher.ui.school_report.model.TableExamResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolReportFragment extends BaseLoadingFragment {

    private View mView;
    private Unbinder mUnBinder;
    private String examId;
    private String schoolId;
    private String subjectId;//单科id即subjectId
    /**
     * Set in onDestroyView so a response that arrives after the views are unbound returns before
     * it touches them; reset to false when the view is created again.
     */
    private boolean mIsDestroy = false;
    private boolean newExam; // 是否是新教务


    // 判断是否含有多科tabs
    private boolean mIsMultiSubject = true;

    @BindView(R.id.rv_scale)
    RecyclerView mRvScale;
    @BindView(R.id.ll_more)
    LinearLayout mLlMore;
    @BindView(R.id.rl_scale)
    RelativeLayout mRlScale;
    @BindView(R.id.st_table)
    SmartTable mStTable;

    /**
     * Key into mExamMap for the table now shown. It stays null until the first response keeps at
     * least one scale.
     */
    private String mCurScale;
    /**
     * Built on the first tap of mLlMore and reused after that, so its selection is kept in step
     * with the strip instead of being rebuilt.
     */
    private SelectScaleDialog mSelectScaleDialog;

    /**
     * Scale names in display order, after sortScaleList; a position in the strip or the dialog is
     * an index into this list.
     */
    private List<String> mScaleList = new ArrayList<>();
    /**
     * A duplicate scale name in the response adds the name to mScaleList twice, but the map keeps
     * only the later result list.
     */
    private Map<String, List<ExamResult>> mExamMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mView = inflater.inflate(R.layout.fragment_school_report, container, false);
        mUnBinder = ButterKnife.bind(this, mView);
        mIsDestroy = false;

        // Bundle.getBoolean returns false for a missing key, so without "isMulti" the
        // single-subject layout is used even though the field starts as true.
        examId = getArguments().getString("examId");
        schoolId = getArguments().getString("schoolId");
        subjectId = getArguments().getString("subjectId");
        mIsMultiSubject = getArguments().getBoolean("isMulti");
        newExam = getArguments().getBoolean("newExam");

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only on the first, so returning to the fragment fetches and
        // redraws the data again.
        loadData();
    }

    private void loadData() {
        // Both collections are cleared before the request so that a repeated onStart does not
        // append the same scales twice.
        mScaleList.clear();
        mExamMap.clear();
        showPageLoading();
        MasterHttpUtils.getSchoolExamResult(getContext(), examId, schoolId, subjectId, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String s) {
                if (mIsDestroy)
                    return;

                // The body must be a JSON array of objects, each with a "name" string and a
                // "resultVOS" element that ExamResult.toList converts.
                JsonArray array = new JsonParser().parse(s).getAsJsonArray();
                for (JsonElement element : array) {
                    JsonObject object = element.getAsJsonObject();
                    String scaleName = object.get("name").getAsString();
                    if (!scaleName.contains("其") && !scaleName.contains("-"))    //只显示排序和分组后的梯度
                        continue;

                    mScaleList.add(scaleName);
                    JsonElement resultArray = object.get("resultVOS");
                    List<ExamResult> resultList = ExamResult.toList(resultArray);

                    mExamMap.put(scaleName, resultList);
                }

                // With no kept scale this stops the loading view and returns, so no table is built.
                if (mScaleList.size() == 0) {
                    stopPageLoading();
                    return;
                }


                // The names must be sorted before index 0 is read, so the first tab is the lowest
                // starting score rather than the first in the response.
                stopPageLoading();
                sortScaleList();

                mCurScale = mScaleList.get(0);
                putDataToUI();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int s, String ss) {
                // A failed request shows the error view with a refresh option instead of a table.
                showNetworkErrorWithRefresh();
            }
        });
    }

    /**
     * The strip must be set before the table, because the table reads mCurScale, which the strip's
     * listeners later change.
     */
    private void putDataToUI() {
        setScaleView();
        setTableView();
    }

    /**
     * Each call creates a new adapter over the same mScaleList, so the strip always shows the
     * current list contents.
     */
    private void setScaleView() {
        SchoolReportScaleAdapter adapter = new SchoolReportScaleAdapter(getActivity(), mScaleList);
        mRvScale.setAdapter(adapter);
        // A tap in the strip redraws the table. If the dialog already exists, it also moves the
        // dialog's marked scale so both selectors agree.
        adapter.setOnItemClickListener(postion -> {
            mCurScale = mScaleList.get(postion);

            setTableView();
            if (mSelectScaleDialog != null) {
                mSelectScaleDialog.setCurScale(mCurScale);
                mSelectScaleDialog.notifyDataSetChanged();
            }
        });

        mLlMore.setVisibility(View.VISIBLE);
        mLlMore.setOnClickListener(view -> {
            if (mSelectScaleDialog == null) {
                mSelectScaleDialog = new SelectScaleDialog(getContext(), mScaleList, mCurScale);
                // A pick in the dialog redraws the table, moves the strip's highlight to the same
                // index and scrolls the strip so that item is visible.
                mSelectScaleDialog.setOnItemClickListener(position -> {
                    mCurScale = mScaleList.get(position);

                    setTableView();
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    mRvScale.scrollToPosition(position);
                });
            }
            mSelectScaleDialog.show();
        });
    }

    /**
     * The subject mode is fixed when the view is created. Only the scale changes between calls,
     * and each call replaces the table's data and columns completely.
     */
    private void setTableView() {
        if (mIsMultiSubject) {
            setMultiSubjectTable();
        } else {
            setSingleSubjectTable();
        }
    }

    /**
     * Old exams get six columns with one score. New exams get seven, with a raw score ("preScore")
     * and an assigned score ("totalScore"). The last column always takes the width left over.
     */
    private void setMultiSubjectTable() {

        if (!newExam) {
            // getWidth returns 0 before the table has been laid out; then every minimum width
            // below becomes 0.
            int tableWidth = mStTable.getWidth();
            Column<String> columnStudentName = new Column<>("考生姓名", "name");
            // The width is divided by 100 before the multiply, so shares are truncated. For width
            // 1080 the unit is 10: name 250, score 120, school rank 100, class 120, class rank
            // 100. The operate column gets 1080 - 250 - 200 - 240 = 390.
            columnStudentName.setMinWidth(tableWidth / 100 * 25);
            columnStudentName.setMinHeight(150);
            columnStudentName.setDrawFormat(new TextDrawFormat<String>() {
            });
            Column<String> columnScore = new Column<>("分数", "totalScore");
            columnScore.setMinWidth(tableWidth / 100 * 12);


            Column<String> columnSchoolRank = new Column<>("校次", "schoolRank");
            columnSchoolRank.setMinWidth(tableWidth / 100 * 10);
            Column<String> columnClassName = new Column<>("班级", "roomName");
            columnClassName.setMinWidth(tableWidth / 100 * 12);
            Column<String> columnClassRank = new Column<>("班次", "roomRank");
            columnClassRank.setMinWidth(tableWidth / 100 * 10);
            Column<String> columnOperate = new Column<>("操作", "operatorTip");
            columnOperate.setMinWidth(tableWidth -
                    tableWidth / 100 * 25 - tableWidth / 100 * 10 * 2 - tableWidth / 100 * 12 * 2);
            // postion is a table row position. It indexes the current scale's result list directly
            // to choose the record that SubjectResultDialog shows.
            columnOperate.setOnColumnItemClickListener((column, value, t, postion) -> {
                new SubjectResultDialog(getContext(), mExamMap.get(mCurScale).get(postion), newExam).show();
            });


            // The row list is built from the current scale's results and shown under the column
            // order given here.
            TableData<TableExamResult> data = new TableData<>("考试成绩", TableExamResult.getList(mExamMap.get(mCurScale)), columnStudentName, columnScore, columnSchoolRank, columnClassName, columnClassRank, columnOperate);
            // Title, row numbers and column letters are hidden, and the header row gets a fixed
            // fill color.
            mStTable.getConfig().setShowTableTitle(false).setShowXSequence(false).setShowYSequence(false).setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#DCEFFB"))).setTableGridFormat(new SimpleGridFormat() {
                @Override
                public void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo cellInfo, Paint paint) {
                    // Only each cell's top edge is drawn, so rows are split by horizontal lines
                    // and no vertical lines appear.
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
                }
            });

            mStTable.setTableData(data);
            mStTable.invalidate();
        } else {
            // Same setup as the old-exam branch, but scores split into raw and assigned columns,
            // each 11 units wide.
            int tableWidth = mStTable.getWidth();
            Column<String> columnStudentName = new Column<>("考生姓名", "name");
            columnStudentName.setMinWidth(tableWidth / 100 * 25);
            columnStudentName.setMinHeight(150);
            columnStudentName.setDrawFormat(new TextDrawFormat<String>() {
            });

            Column<String> columnSchoolRank = null;
            Column<String> columnScore = null;
            Column<String> columnOperate = null;

            Column<String> columnClassName = null;
            Column<String> columnClassRank = null;
            Column<String> columnExchangeScore = null;

            // The order passed to TableData sets the display order.
            columnScore = new Column<>("原始成绩", "preScore");
            columnScore.setMinWidth(tableWidth / 100 * 11);

            columnExchangeScore = new Column<>("赋分成绩", "totalScore");
            columnExchangeScore.setMinWidth(tableWidth / 100 * 11);

            columnSchoolRank = new Column<>("校次", "schoolRank");
            columnSchoolRank.setMinWidth(tableWidth / 100 * 10);
            columnClassName = new Column<>("班级", "roomName");
            columnClassName.setMinWidth(tableWidth / 100 * 12);
            columnClassRank = new Column<>("班次", "roomRank");
            columnClassRank.setMinWidth(tableWidth / 100 * 10);
            columnOperate = new Column<>("操作", "operatorTip");
            // For width 1080: 1080 - 250 - 200 - 220 - 120 leaves 290 for the operate column.
            columnOperate.setMinWidth(tableWidth -
                    tableWidth / 100 * 25 - tableWidth / 100 * 10 * 2 - tableWidth / 100 * 11 * 2 - tableWidth / 100 * 12);
            columnOperate.setOnColumnItemClickListener((column, value, t, postion) -> {
                new SubjectResultDialog(getContext(), mExamMap.get(mCurScale).get(postion), newExam).show();
            });

            TableData<TableExamResult> data = null;

            data = new TableData<>("考试成绩", TableExamResult.getList(mExamMap.get(mCurScale)),
                    columnStudentName, columnScore, columnExchangeScore, columnSchoolRank, columnClassName, columnClassRank, columnOperate);

            mStTable.getConfig().setShowTableTitle(false).setShowXSequence(false).setShowYSequence(false).setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#DCEFFB"))).setTableGridFormat(new SimpleGridFormat() {
                @Override
                public void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo cellInfo, Paint paint) {
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
                }
            });

            mStTable.setTableData(data);
            mStTable.invalidate();
        }
    }

    /**
     * No operate column and no click handling here. The last column, class rank, takes the
     * remaining width.
     */
    private void setSingleSubjectTable() {
        if (!newExam) {
            int tableWidth = mStTable.getWidth();
            Column<String> columnStudentName = new Column<>("考生姓名", "name");
            columnStudentName.setMinWidth(tableWidth / 100 * 30);
            columnStudentName.setMinHeight(150);
            columnStudentName.setDrawFormat(new TextDrawFormat<String>() {
            });
            Column<String> columnScore = new Column<>("分数", "totalScore");
            columnScore.setMinWidth(tableWidth / 100 * 15);


            Column<String> columnSchoolRank = new Column<>("校次", "schoolRank");
            columnSchoolRank.setMinWidth(tableWidth / 100 * 19);
            Column<String> columnClassName = new Column<>("班级", "roomName");
            columnClassName.setMinWidth(tableWidth / 100 * 19);
            Column<String> columnClassRank = new Column<>("班次", "roomRank");
            // For width 1080: 1080 - 300 - 380 - 150 leaves 250 for class rank.
            columnClassRank.setMinWidth(tableWidth -
                    tableWidth / 100 * 30 - tableWidth / 100 * 19 * 2 - tableWidth / 100 * 15);


            TableData<TableExamResult> data = new TableData<>("考试成绩", TableExamResult.getList(mExamMap.get(mCurScale)), columnStudentName, columnScore, columnSchoolRank, columnClassName, columnClassRank);
            mStTable.getConfig().setShowTableTitle(false).setShowXSequence(false).setShowYSequence(false).setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#DCEFFB"))).setTableGridFormat(new SimpleGridFormat() {
                @Override
                public void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo cellInfo, Paint paint) {
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
                }
            });
            mStTable.setTableData(data);
            mStTable.invalidate();
        } else {
            // Even in new-exam mode the raw/assigned split is used only when the current scale has
            // results and the first one reports getNewExam(). Otherwise the old single-score
            // layout is used.
            int tableWidth = mStTable.getWidth();
            Column<String> columnStudentName = new Column<>("考生姓名", "name");
            columnStudentName.setMinWidth(tableWidth / 100 * 30);
            columnStudentName.setMinHeight(150);
            columnStudentName.setDrawFormat(new TextDrawFormat<String>() {
            });

            Column<String> columnSchoolRank = null;
            Column<String> columnScore = null;
            Column<String> columnExchangeScore = null;

            Column<String> columnClassName = null;
            Column<String> columnClassRank = null;

            // Only the first result is checked. An empty scale falls to the else branch, so
            // columnExchangeScore stays null.
            if (mExamMap.get(mCurScale).size() > 0 && mExamMap.get(mCurScale).get(0).getNewExam() && newExam) {
                columnScore = new Column<>("原始成绩", "preScore");
                columnScore.setMinWidth(tableWidth / 100 * 13);

                columnExchangeScore = new Column<>("赋分成绩", "totalScore");
                columnExchangeScore.setMinWidth(tableWidth / 100 * 13);

                columnSchoolRank = new Column<>("校次", "schoolRank");
                columnSchoolRank.setMinWidth(tableWidth / 100 * 15);
                columnClassName = new Column<>("班级", "roomName");
                columnClassName.setMinWidth(tableWidth / 100 * 15);
                columnClassRank = new Column<>("班次", "roomRank");
                // For width 1080: 1080 - 300 - 300 - 260 leaves 220 for class rank.
                columnClassRank.setMinWidth(tableWidth -
                        tableWidth / 100 * 30 - tableWidth / 100 * 15 * 2 - tableWidth / 100 * 13 * 2);
            } else {
                columnScore = new Column<>("分数", "totalScore");
                columnScore.setMinWidth(tableWidth / 100 * 15);

                columnSchoolRank = new Column<>("校次", "schoolRank");
                columnSchoolRank.setMinWidth(tableWidth / 100 * 19);
                columnClassName = new Column<>("班级", "roomName");
                columnClassName.setMinWidth(tableWidth / 100 * 19);
                columnClassRank = new Column<>("班次", "roomRank");
                columnClassRank.setMinWidth(tableWidth -
                        tableWidth / 100 * 30 - tableWidth / 100 * 19 * 2 - tableWidth / 100 * 15);
            }

            TableData<TableExamResult> data = null;

            // This repeats the test that chose the columns above, so the null columnExchangeScore
            // is never passed to TableData.
            if (newExam && mExamMap.get(mCurScale).size() > 0 && mExamMap.get(mCurScale).get(0).getNewExam())
                data = new TableData<>("考试成绩", TableExamResult.getList(mExamMap.get(mCurScale)),
                        columnStudentName, columnScore, columnExchangeScore, columnSchoolRank, columnClassName, columnClassRank);
            else
                data = new TableData<>("考试成绩", TableExamResult.getList(mExamMap.get(mCurScale)),
                        columnStudentName, columnScore, columnSchoolRank, columnClassName, columnClassRank);

            mStTable.getConfig().setShowTableTitle(false).setShowXSequence(false).setShowYSequence(false).setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#DCEFFB"))).setTableGridFormat(new SimpleGridFormat() {
                @Override
                public void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo cellInfo, Paint paint) {
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
                }
            });

            mStTable.setTableData(data);
            mStTable.invalidate();
        }
    }


    //按分段起始分数升序排序，含“其”的分段排在最后
    private void sortScaleList() {

        // Sorting is done on an array copy, and the result is written back into the same list
        // object that the adapter and dialog hold.
        String[] scaleArray = new String[mScaleList.size()];
        mScaleList.toArray(scaleArray);

        Arrays.sort(scaleArray, (o1, o2) -> {

            // The comparator checks o1 first, so any name containing '其' compares greater than
            // anything else.
            if (o1.contains("其")) {
                return 1;
            } else if (o2.contains("其"))
                return -1;
            else
                return Integer.compare(Integer.parseInt(o1.split("-")[0]),
                        Integer.parseInt(o2.split("-")[0]));
        });

        mScaleList.clear();
        Collections.addAll(mScaleList, scaleArray);
    }

    /**
     * Returns the inflated root as the container that the loading and error views use.
     */
    @Override
    public ViewGroup getPageLoadingContainer() {
        return (ViewGroup) mView;
    }

    /**
     * Unbinding nulls the bound views, and setting mIsDestroy makes any pending success callback
     * return before it reaches them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
        mIsDestroy = true;
    }
}
