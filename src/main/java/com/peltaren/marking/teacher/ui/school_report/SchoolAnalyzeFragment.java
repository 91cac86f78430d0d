/*
 * Inflates the analyze layout. When arguments are present, it gives their exam, school and subject
 * ids and the newExam flag to the embedded ExamItemAnalyzeView to load.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseFragment;
import com.peltaren.marking.teacher.ui.school_report.view.ExamItemAnalyzeView;

/**
 * Analyze tab: the question-analysis preview of the exam and subject in the shared arguments.
 * Its "more" link opens ExamItemAnalyzeActivity with the full table.
 */
public class SchoolAnalyzeFragment extends BaseFragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_school_analyze, container, false);
        Bundle arguments = getArguments();
        // Without arguments the layout still shows, but nothing is loaded into it.
        if (arguments != null) {
            ExamItemAnalyzeView examItemAnalyzeView = mView.findViewById(R.id.view_exam_item);
            // Missing string keys arrive as null and a missing newExam as false, which are the
            // Bundle defaults; the final 1 is passed to loadData as it is.
            examItemAnalyzeView.loadData(arguments.getString("examId"), arguments.getString("schoolId"),
                    arguments.getString("subjectId"), arguments.getBoolean("newExam"), 1);
        }
        return mView;
    }
}
