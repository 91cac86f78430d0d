/*
 * Receives a picked filter value or a cancelled pick; ConditionInfoSubjectAdapter sends pos 2 for
 * both.
 */
package com.peltaren.marking.teacher.ui.report;

import android.widget.TextView;

public interface OnConditionItemClickListener {
    void onConditionItemClick(int gradeId, int classId, int subjectId, int pos, TextView textGrade, TextView textCalss, TextView textSubject);
    void onCancelItemClick(int pos);

}
