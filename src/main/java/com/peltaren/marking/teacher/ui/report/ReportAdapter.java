/*
 * Binds ExamInfo items to exam rows showing time, subject, grade and name, and opens the report
 * when a row is tapped. onBindViewHolder stores each row's item as the view tag, and the single
 * onClick listener attached in onCreateViewHolder reads it back. A row shows a lock and a status
 * text unless its report is both generated and opened, and onClick refuses with a toast in exactly
 * those cases. The isPrincipal flag given at construction picks the target:
 * SchoolReportMainActivity when true, ReportWebView otherwise.
 */
package com.peltaren.marking.teacher.ui.report;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.marking.framework.adapter.VHBaseAdapter;
import com.peltaren.marking.framework.ui.widget.textspan.TextTagSpan;
import com.peltaren.marking.framework.ui.widget.textspan.Truss;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.model.ExamInfo;
import com.peltaren.marking.teacher.ui.school_report.SchoolReportMainActivity;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

public class ReportAdapter extends VHBaseAdapter<ExamInfo, ReportAdapter.ViewHolder> implements View.OnClickListener {
    private boolean isPrincipal;
    private Context context;

    public ReportAdapter(Context context, boolean isPrincipal) {
        super(context);
        this.isPrincipal = isPrincipal;
        this.context = context;
        setItemLayoutId(R.layout.item_report_layout);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    protected void onCreateViewHolder(ViewHolder holder, int viewtype) {
        // The adapter itself handles clicks for every row. Which exam was tapped is known only
        // from the tag set during binding.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ExamInfo item, int position) {
        holder.itemView.setTag(item);
        holder.time.setText(item.getExam_timeStr());
        holder.subject.setText(item.getSubject_name());
        holder.grade.setText(item.getGrade_name());
        // With no type name the plain exam name is shown. Otherwise the type name is drawn as a
        // white-text tag on the exam-type background, sized from dimension resources, and the exam
        // name follows it.
        if (TextUtils.isEmpty(item.getType_name())) {
            holder.examName.setText(item.getName());
        } else {
            final Context context = getContext();
            final Truss truss = new Truss();

            truss.pushSpan(new TextTagSpan(context, context.getResources().
                    getDimensionPixelSize(R.dimen.px30))
                    .setRightMargin(context.getResources().getDimensionPixelSize(R.dimen.px20))
                    .setLeftAndRightPadding(context.getResources().getDimensionPixelSize(R.dimen.px9))
                    .setTextColor(Color.WHITE)
                    .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px20))
                    .setBackground(R.drawable.bg_report_exam_type))
                    .append(item.getType_name()).popSpan()
                    .append(item.getName());
            holder.examName.setText(truss.build());
        }
        // New exams cap the name at 480 pixels and one line and show the new-exam hint. The hint
        // is null-checked because findViewById returns null when the layout has no such id.
        if (item.getNewExam()) {
            holder.examName.setMaxWidth(480);
            holder.examName.setMaxLines(1);
            if (holder.newExamName != null) {
                holder.newExamName.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.newExamName != null) {
                holder.newExamName.setVisibility(View.GONE);
            }
        }

        // A report that is not generated shows the not-generated string even if it is opened. A
        // report that is generated but not opened shows the not-opened string.
        if (item.getGen() && item.getOpen()) {//如果这次考试可以看报告
            holder.lockInfo.setVisibility(View.GONE);
            holder.reportState.setVisibility(View.GONE);
        } else {//展示锁，并展示报告信息
            holder.lockInfo.setVisibility(View.VISIBLE);
            holder.reportState.setVisibility(View.VISIBLE);
            holder.reportState.setText(!item.getGen() ? R.string.str_result_no_gen : R.string.str_result_no_open);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the ExamInfo set in onBindViewHolder. The generated check runs first, so an
        // exam that is neither generated nor opened toasts only the not-generated message.
        ExamInfo item = (ExamInfo) v.getTag();
        if (!item.getGen()) {

            CommonUtils.showToast(context, "报告未生成！");
            return;
        }
        if (!item.getOpen()) {
            CommonUtils.showToast(context, "报告未发布！");
            return;
        }
        // Principals open the school report screen keyed by grade name, exam, subject and school.
        // Other users open the web report, keyed by room instead of grade.
        if (isPrincipal) {
            SchoolReportMainActivity.launch(getContext(), item.getGrade_name(), item.getId(),
                    item.getSubject_id(), item.getSchool_id(),item.getSubject_name(),item.getNewExam());
        } else {
            ReportWebView.launch(getContext(), item.getRoom_id(), item.getId(), item.getSubject_id(), item.getSchool_id());
        }
    }

    /**
     * Views are looked up once in the constructor and kept for reuse when the row is bound again.
     */
    public static class ViewHolder extends VHBaseAdapter.ViewHolder {
        private TextView examType;//考试类型
        private TextView examName;//考试名称
        private TextView newExamName;//最新考试提示
        private TextView time;
        private TextView subject;
        private TextView grade;
        private ImageView lockInfo;
        private TextView reportState;

        public TextView getNewExamName() {
            return newExamName;
        }

        public void setNewExamName(TextView newExamName) {
            this.newExamName = newExamName;
        }

        public TextView getExamType() {
            return examType;
        }

        public void setExamType(TextView examType) {
            this.examType = examType;
        }

        public TextView getExamName() {
            return examName;
        }

        public void setExamName(TextView examName) {
            this.examName = examName;
        }

        public TextView getTime() {
            return time;
        }

        public void setTime(TextView time) {
            this.time = time;
        }

        public TextView getSubject() {
            return subject;
        }

        public void setSubject(TextView subject) {
            this.subject = subject;
        }

        public TextView getGrade() {
            return grade;
        }

        public void setGrade(TextView grade) {
            this.grade = grade;
        }

        public ImageView getLockInfo() {
            return lockInfo;
        }

        public void setLockInfo(ImageView lockInfo) {
            this.lockInfo = lockInfo;
        }

        public TextView getReportState() {
            return reportState;
        }

        public void setReportState(TextView reportState) {
            this.reportState = reportState;
        }


        public ViewHolder(View itemView) {
            super(itemView);
            examType = itemView.findViewById(R.id.txt_exam_type);
            examName = itemView.findViewById(R.id.txt_name);
            newExamName = itemView.findViewById(R.id.txt_new_exam);//最新考试提示
            time = itemView.findViewById(R.id.txt_time);
            subject = itemView.findViewById(R.id.txt_subject);
            grade = itemView.findViewById(R.id.txt_grade);
            lockInfo = itemView.findViewById(R.id.lock);
            reportState = itemView.findViewById(R.id.report_state);
        }
    }
}
