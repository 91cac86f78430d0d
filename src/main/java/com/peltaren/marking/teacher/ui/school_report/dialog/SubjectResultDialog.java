/*
 * Centered dialog that lists each subject's result from an ExamResult as colored text cells in a
 * GridLayout. When newExam is true the grid uses two wider columns, and subjects flagged by
 * getmNewExam show both a raw score and an assigned score. Otherwise five columns show only the
 * name and score. The subject name is always drawn in its own color span over the default text
 * color.
 */
package com.peltaren.marking.teacher.ui.school_report.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.utils.UIUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.model.ExamResult;

public class SubjectResultDialog extends Dialog {

    public SubjectResultDialog(Context context, ExamResult data, Boolean newExam) {
        super(context, R.style.style_common_dialog);

        setContentView(R.layout.dialog_subject_result);

        GridLayout gvContent = (GridLayout) findViewById(R.id.gl_content);
        int colMaxCount = newExam ? 2 : 5;
        gvContent.setColumnCount(colMaxCount);

        for (ExamResult.SubjectDetail detail : data.getSubjectDetail()) {
            TextView tvSubjectResult = new TextView(context);
            tvSubjectResult.setTextSize(12);
            tvSubjectResult.setTextColor(Color.parseColor("#EA5541"));
            // Cells share the dialog's 7/10 screen width. On a 1080 px screen that is 1080 / 10 *
            // 7 / 2 = 378 px in two-column mode, or 756 / 5 = 151 px in five-column mode.
            tvSubjectResult.setWidth(UIUtils.getScreenWidth(context) / 10 * 7 / colMaxCount);
            tvSubjectResult.setGravity(Gravity.LEFT);

            SpannableString text;
            // Both conditions are needed: a flagged subject still uses the short form when the
            // dialog is not in newExam mode.
            if (newExam && detail.getmNewExam()) {
                text = new SpannableString(detail.getSubjectName() + "  原始成绩：" + detail.getmPreScore() + "   赋分成绩：" + detail.getScore());
            } else {
                text = new SpannableString(detail.getSubjectName() + " " + detail.getScore() + "  ");
            }
            // The span from 0 to the name length colors just the subject name; the rest of the
            // text keeps the view's color.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#41495E")), 0, detail.getSubjectName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (newExam && detail.getmNewExam()) {
                // This span runs from the end of the name through the raw score, so the
                // assigned-score part keeps the default color. Its end is computed from the same
                // prefix string, so the indexes match the text.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#4EB4F5")), detail.getSubjectName().length(), (detail.getSubjectName() + "  原始成绩：" + detail.getmPreScore()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvSubjectResult.setText(text);
            tvSubjectResult.setPadding(25, 10, 0, 10);

            gvContent.addView(tvSubjectResult);
        }

        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Uses the same 7/10 screen width as the cell widths above, so the columns fill the
        // dialog.
        layoutParams.width = UIUtils.getScreenWidth(context) / 10 * 7;
        layoutParams.height = UIUtils.getScreenHeight(context) / 10 * 4;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }
}
