/*
 * Custom LinearLayout that fetches per-class follow-up statistics for an exam and shows them in a
 * SmartTable. loadData issues the HTTP request, and on success the response is parsed into
 * ExamFocusOn entries, flattened by TableExamFocusOn.getList and passed to putDataToView.
 * putDataToView builds a two-level header, with one group per student category and a count and a
 * percent column under each. It also paints a diagonal split in the class-name header and sizes
 * the table to at most ten rows before setting the full data.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.core.TableMeasurer;
import com.bin.david.form.core.TableParser;
import com.bin.david.form.data.TableInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.title.TitleDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.school_report.model.ExamFocusOn;
import com.peltaren.marking.teacher.ui.school_report.model.TableExamFocusOn;
import com.dorridex.marklib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamFocusOnView extends LinearLayout {
    private SmartTable<TableExamFocusOn> mStTable;

    public ExamFocusOnView(Context context) {
        this(context, null);
    }

    public ExamFocusOnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout must contain a SmartTable with id st_table whose layout params are
     * LinearLayout.LayoutParams, because putDataToView casts them.
     */
    public ExamFocusOnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_exam_focus_on, this, true);
        mStTable = findViewById(R.id.st_table);
    }

    /**
     * Only examId, schoolId, subjectId and roomType go into the request.
     */
    public void loadData(String examId, String schoolId, String subjectId, Boolean newExam, int roomType) {
        MasterHttpUtils.getSchoolExamScoreFocusOn(getContext(), examId, schoolId, subjectId, roomType, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp request, String response) {
                List<ExamFocusOn> list = ExamFocusOn.getList(response);
                putDataToView(TableExamFocusOn.getList(list));
            }

            // Failures are ignored, so the table keeps whatever it showed before.
            @Override
            public void onRequestFailure(BaseHttp request, int code, String error) {
            }
        });
    }

    /**
     * The string passed as each leaf column's second argument must equal a TableExamFocusOn field
     * name, because the table reads the values by that name.
     */
    private void putDataToView (List<TableExamFocusOn> data) {
        Column<String> className = new Column<>("班级", "className");

        Column<Double> importantRate = new Column<>("占比", "importantPercent");
        // The stored value is printed as is with a "%" appended, not multiplied by 100; for
        // example, 30.5 shows as a two-decimal form of 30.5 followed by "%".
        importantRate.setFormat(value -> StringUtils.formatTwoDecimal(value)+"%");
        Column<Double> goodRate = new Column<>("占比", "goodPercent");
        goodRate.setFormat(value -> StringUtils.formatTwoDecimal(value)+"%");
        Column<Double> difficultRate = new Column<>("占比", "difficultPercent");
        difficultRate.setFormat(value -> StringUtils.formatTwoDecimal(value)+"%");
        Column<Double> moreProgressRate = new Column<>("占比", "moreProgressPercent");
        moreProgressRate.setFormat(value -> StringUtils.formatTwoDecimal(value)+"%");
        Column<Double> progressRate = new Column<>("占比", "progressPercent");
        progressRate.setFormat(value -> StringUtils.formatTwoDecimal(value)+"%");
        Column<Double> backRate =  new Column<>("占比", "backPercent");
        backRate.setFormat(value -> StringUtils.formatTwoDecimal(value)+"%");
        Column<Double> moreBackRate = new Column<>("占比", "moreBackPercent");
        moreBackRate.setFormat(value -> StringUtils.formatTwoDecimal(value)+"%");
        Column<Integer> importantNum = new Column<>("人数", "importantNum");
        Column<Integer> goodNum = new Column<>("人数", "goodNum");
        Column<Integer> difficultNum = new Column<>("人数", "difficultNum");
        Column<Integer> moreProgressNum = new Column<>("人数", "moreProgressNum");
        Column<Integer> progressNum = new Column<>("人数", "progressNum");
        Column<Integer> backNum = new Column<>("人数", "backNum");
        Column<Integer> moreBackNum = new Column<>("人数", "moreBackNum");

        // Group columns hold no field of their own; they only span their two child columns in the
        // header.
        Column important = new Column<>("重点生", importantNum, importantRate);
        Column good = new Column<>("优生", goodNum, goodRate);
        Column difficult = new Column<>("学困生", difficultNum, difficultRate);
        Column moreProgress = new Column<>("显著进步学生", moreProgressNum, moreProgressRate);
        Column progress = new Column<>("进步学生", progressNum, progressRate);
        Column back = new Column<>("退步学生", backNum, backRate);
        Column moreBack = new Column<>("显著退步学生", moreBackNum, moreBackRate);

        // Keeps the class column in place while the other columns scroll sideways.
        className.setFixed(true);
        TableData<TableExamFocusOn> tableData = new TableData<>("考试成绩", data,
                className, important, good, difficult, moreProgress, progress, back, moreBack);

        tableData.setTitleDrawFormat(new TitleDrawFormat() {
            @Override
            public boolean drawBackground(Canvas canvas, Column column, Rect rectF, TableConfig config) {
                BaseBackgroundFormat backgroundFormat = new BaseBackgroundFormat(Color.parseColor("#DCEFFB"));
                // Columns are compared by reference, so only these exact group instances passed to
                // TableData get the light blue header background.
                if (column == important || column == good || column == difficult || column == moreProgress
                        || column == progress || column == back || column == moreBack) {
                    backgroundFormat.drawBackground(canvas, rectF, config.getPaint());
                }
                return false;
            }

            @Override
            public void draw(Canvas canvas, Column column, Rect rect, TableConfig config) {
                // The class header is drawn as a diagonal split cell, with a line from the
                // top-left to the bottom-right corner. "班级" is placed near the bottom-left and
                // "类别" near the top-right, each inset by one character width plus a fixed pixel
                // margin.
                if (column == className) {
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, config.getPaint());

                    Paint paint = new Paint();
                    config.getColumnTitleStyle().fillPaint(paint);
                    float charWidth = paint.measureText("班");
                    canvas.drawText("班级", rect.left + charWidth + 20, rect.bottom - 20, paint);
                    canvas.drawText("类别", rect.right - charWidth - 20, rect.top + charWidth + 15, paint);
                } else {
                    super.draw(canvas, column, rect, config);
                }
            }
        });
        // The same grey 14 style serves both content and column titles, and the table title and
        // both sequence bars are hidden.
        FontStyle fontStyle = new FontStyle(this.getContext(), 14, Color.parseColor("#6A748E"));
        mStTable.getConfig().setContentStyle(fontStyle).setColumnTitleStyle(fontStyle).setShowTableTitle(false)
                .setShowXSequence(false).setShowYSequence(false);

        List<TableExamFocusOn> partData = new ArrayList<>();
        // Takes at most the first ten rows; with empty data only the header is measured.
        for (int i = 0; i < Math.min(data.size(), 10); i ++) {
            partData.add(data.get(i));
        }
        // 按最多十条数据手动计算表格高度
        TableData<TableExamFocusOn> partTableData = new TableData<>("考试成绩", partData,
                className, important, good, difficult, moreProgress, progress, back, moreBack);
        new TableParser<TableExamFocusOn>().parse(partTableData);
        TableInfo tableInfo = new TableMeasurer<TableExamFocusOn>().measure(partTableData, mStTable.getConfig());
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mStTable.getLayoutParams();
        // Fixes the view height to what at most ten rows need, regardless of how many rows the
        // full data has.
        layoutParams.height = tableInfo.getTableRect().height();
        mStTable.setLayoutParams(layoutParams);

        // The full data set is applied only after the height is fixed; partTableData serves only
        // for measuring.
        mStTable.setTableData(tableData);
        mStTable.invalidate();
    }
}
