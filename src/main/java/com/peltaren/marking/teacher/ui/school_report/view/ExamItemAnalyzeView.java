/*
 * Shows a per-question analysis table for one exam, school and subject, backed by a SmartTable.
 * loadData stores the ids, fetches the analysis and hands the raw result to putDataToView. That
 * method parses the result into rows, keeps one room type's question reports per row, builds
 * fixed, grade and per-room columns, and styles the table. Until hideTop is called, only the first
 * five rows are shown and the table's height is set from a measured layout; after that all rows
 * show. The "more" link opens ExamItemAnalyzeActivity with the ids and the isTeaching flag
 * computed during rendering.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.core.TableMeasurer;
import com.bin.david.form.core.TableParser;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.TableInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.school_report.ExamItemAnalyzeActivity;
import com.peltaren.marking.teacher.ui.school_report.model.ExamItemAnalyze;
import com.peltaren.marking.teacher.ui.school_report.model.TableExamItemAnalyze;
import com.dorridex.marklib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamItemAnalyzeView extends LinearLayout {

    private SmartTable<TableExamItemAnalyze> mStTable;
    /**
     * False caps the table at five rows and fixes its height to the measured table; hideTop sets
     * it to true, which takes effect on the next putDataToView.
     */
    private boolean mIsShowAll = false;
    private RelativeLayout mRlTop;
    private String mExamId;
    private String mSchoolId;
    private String mSubjectId;
    private Boolean mNewExam;
    /**
     * Set by putDataToView from each row in turn, so it ends up reflecting the last rendered row:
     * true when that row had any room-type-2 reports.
     */
    private Boolean isTeaching;
    /**
     * Raw response body from the last successful request; putDataToView parses it again on each
     * call.
     */
    private String ResultData;

    public ExamItemAnalyzeView(Context context) {
        this(context, null);
    }

    public ExamItemAnalyzeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamItemAnalyzeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_exam_item_anaylyze, this, true);

        mStTable = findViewById(R.id.st_table);
        mRlTop = findViewById(R.id.rl_top);

        // Taps before loadData has supplied a non-empty exam id do nothing; afterwards the current
        // ids and isTeaching are forwarded as extras.
        findViewById(R.id.tv_more).setOnClickListener(v -> {
            if (StringUtils.isEmpty(mExamId)) {
                return;
            }

            Intent intent = new Intent(context, ExamItemAnalyzeActivity.class);
            intent.putExtra("examId", mExamId);
            intent.putExtra("schoolId", mSchoolId);
            intent.putExtra("subjectId", mSubjectId);
            intent.putExtra("newExam", mNewExam);
            intent.putExtra("isTeaching", isTeaching);
            context.startActivity(intent);
        });
    }

    /**
     * Stores the ids for the detail link, then requests the analysis. On success the body is kept
     * and rendered with isnewExam and t, where t picks which room type rows keep (1 or 2). A
     * failed request leaves the view as it was.
     */
    public void loadData(String examId, String schoolId, String newSubjectId, Boolean isnewExam,int t) {
        this.mExamId = examId;
        this.mSchoolId = schoolId;
        this.mSubjectId = newSubjectId;
        this.mNewExam = isnewExam;
        MasterHttpUtils.getSchoolExamItemAnalyze(getContext(), mExamId, mSchoolId, newSubjectId,
                new BaseHttp.BaseHttpListener() {
                    @Override
                    public void onRequestSuccess(BaseHttp http, String result) {
                        ResultData = result;
                        putDataToView(isnewExam,t);
                    }

                    @Override
                    public void onRequestFailure(BaseHttp http, int errorCode, String errorMsg) {

                    }
                }
        );
    }

    public void putDataToView(Boolean isnewExam,int t) {
        List<ExamItemAnalyze> list = ExamItemAnalyze.getList(this.ResultData);
        List<TableExamItemAnalyze> tableList = new ArrayList<>();
        // Row cap is 5 normally and effectively none once show-all is on; e.g. 12 rows in the
        // response give loop = 5, or 12 after hideTop.
        int f = mIsShowAll ? Integer.MAX_VALUE : 5;
        int loop = Math.min(list.size(), f);
        for (int i = 0; i < loop; i++) {
            ExamItemAnalyze itemAnalyze = list.get(i);
            List<ExamItemAnalyze.QuestionReportVosBean> one = new ArrayList<>();
            List<ExamItemAnalyze.QuestionReportVosBean> two = new ArrayList<>();

            // Splits this row's reports by room type; reports whose type is neither 1 nor 2 are
            // dropped from both lists.
            for (int j = 0; j < itemAnalyze.getQuestionReportVos().size(); j++) {
                ExamItemAnalyze.QuestionReportVosBean bean = itemAnalyze.getQuestionReportVos().get(j);
                if (bean.getRoomType() == 1.0f) {
                    one.add(bean);
                } else if (bean.getRoomType() == 2.0f) {
                    two.add(bean);
                }
            }
            // When type-2 reports exist, t chooses which set the row keeps, and any other t leaves
            // the row's original, unfiltered list in place. Without type-2 reports the row keeps
            // only type 1.
            if (two.size() > 0) {
                isTeaching = true;
                switch (t){
                    case 1:
                        itemAnalyze.setQuestionReportVos(one);
                        break;
                    case 2:
                        itemAnalyze.setQuestionReportVos(two);
                        break;
                }
            }else {
                isTeaching = false;
                itemAnalyze.setQuestionReportVos(one);
            }

            tableList.add(new TableExamItemAnalyze(itemAnalyze));
        }

        // The loop above replaced list.get(0)'s reports with its filtered list, so the per-room
        // column groups and their headers follow the first row's kept rooms. An empty response
        // yields no room columns.
        int listSize = list.isEmpty() ? 0 : list.get(0).getQuestionReportVos().size();
        List<String> roomName = new ArrayList<>();
        if (!list.isEmpty()) {
            for (ExamItemAnalyze.QuestionReportVosBean questionReportVosBean : list.get(0).getQuestionReportVos()){
                roomName.add(questionReportVosBean.getRoomName());
            }
        }
        List<Column> allColumn = new ArrayList<>();
        IFormat<Float> percentFormat = StringUtils::formatPercent;

        // The index and question-type columns are marked fixed so they stay pinned while the other
        // columns scroll sideways.
        Column<String> column0 = new Column<>("序号", "meredIndex");
        column0.setFixed(true);
        allColumn.add(column0);

        Column<String> column1 = new Column<>("题型", "category");
        column1.setFixed(true);

        allColumn.add(column1);

        allColumn.add(new Column<>("满分", "fullScore"));
        allColumn.add(new Column<>("难度", "difficulty"));
        allColumn.add(new Column<>("区分度", "discrimination"));

        // The grade group nests an average column and a rate column; the rate is shown through
        // percentFormat.
        Column<String> column4Xs = new Column<>("平均分", "avg");
        Column<Float> column4Xy = new Column<>("得分率", "rate", percentFormat);
        Column<TableExamItemAnalyze> column4 = new Column<>("年级", column4Xs, column4Xy);
        allColumn.add(column4);

        // One column group per room, each with average and rate children bound to the row's
        // avgList and rateList.
        for (int i = 0; i < listSize; i++) {
            Column<List<Float>> chindColumn1 = new Column<>("平均分", "avgList");
            chindColumn1.setDrawFormat(new TextDrawFormat<List<Float>>() {
                @Override
                public void draw(Canvas c, Rect rect, CellInfo<List<Float>> cellInfo, TableConfig config) {
                    Paint paint = config.getPaint();
                    setTextPaint(config, cellInfo, paint);

                    if (cellInfo.column.getTextAlign() != null) {
                        paint.setTextAlign(cellInfo.column.getTextAlign());
                    }

                    // Maps the leaf column index back to a room index. Counting from zero, five
                    // plain columns and two grade children put room i's average at 7 + 2i, so (7 +
                    // 2i - 6) / 2 = i; e.g. column 9 gives room 1. Rows with fewer values show
                    // '-'.
                    if (cellInfo.data.size() > (cellInfo.col - 2 - 4) / 2) {
                        drawText(c, StringUtils.format(cellInfo.data.get((cellInfo.col - 2 - 4) / 2).floatValue()), rect, paint);
                    } else {
                        drawText(c, "-", rect, paint);
                    }
                }
            });
            Column<List<Float>> chindColumn2 = new Column<>("得分率", "rateList");
            chindColumn2.setDrawFormat(new TextDrawFormat<List<Float>>() {
                @Override
                public void draw(Canvas c, Rect rect, CellInfo<List<Float>> cellInfo, TableConfig config) {
                    Paint paint = config.getPaint();
                    setTextPaint(config, cellInfo, paint);

                    if (cellInfo.column.getTextAlign() != null) {
                        paint.setTextAlign(cellInfo.column.getTextAlign());
                    }

                    // Same mapping for the rate child, one column further right: room i's rate
                    // sits at 8 + 2i, giving (8 + 2i - 7) / 2 = i; e.g. column 10 gives room 1.
                    if (cellInfo.data.size() > (cellInfo.col - 3 - 4) / 2) {
                        drawText(c, percentFormat.format(cellInfo.data.get((cellInfo.col - 3 - 4) / 2)),
                                rect, paint);
                    } else {
                        drawText(c, "-", rect, paint);
                    }
                }
            });
            Column<TableExamItemAnalyze> columnX = new Column<>(roomName.get(i), chindColumn1, chindColumn2);
            allColumn.add(columnX);
        }


        TableData<TableExamItemAnalyze> tableData = new TableData<>("小题分析", tableList, allColumn);

        // Hides the title, the sequence headers and the grid, and shades odd content rows; even
        // rows return 0, which draws no background.
        mStTable.getConfig()
                .setContentStyle(new FontStyle(getContext(), 14, Color.parseColor("#6A748E")))
                .setColumnTitleStyle(new FontStyle(getContext(), 14, Color.parseColor("#41495E")))
                .setShowTableTitle(false)
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setTableGridFormat(null)
                .setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
                    @Override
                    public int getBackGroundColor(CellInfo cellInfo) {
                        if (cellInfo.row % 2 == 1) {
                            return Color.parseColor("#F4F5F8");
                        } else {
                            return 0;
                        }
                    }
                })
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#F4F5F8")));

        //只显示前5行时，按表格实际高度设置控件高度
        if (!mIsShowAll) {
            // Parses and measures the data with the table's config so the view can be sized to the
            // rows actually shown rather than its layout height.
            new TableParser<>().parse(tableData);
            TableMeasurer<TableExamItemAnalyze> tableMeasurer = new TableMeasurer<>();
            TableInfo tableInfo = tableMeasurer.measure(tableData, mStTable.getConfig());

            LinearLayout.LayoutParams params = ((LayoutParams) mStTable.getLayoutParams());
            params.height = tableInfo.getTableRect().height();
            mStTable.setLayoutParams(params);

        }


        // Hands the data to the table and invalidates it so the new columns are drawn.
        mStTable.setTableData(tableData);
        mStTable.invalidate();
    }

    /**
     * Hides the header and switches to showing all rows; call it before the data arrives, since
     * only later renders honour it.
     */
    public void hideTop() {
        mRlTop.setVisibility(View.GONE);
        mIsShowAll = true;
    }
}
