/*
 * Shows the exam item analysis screen for one exam, school and subject taken from the Intent. The
 * analysis view is loaded once in onCreate with its top hidden. When isTeaching is true, a tab
 * switch becomes visible, and each switch redraws the same view for the chosen room type.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.view.ExamItemAnalyzeView;
import com.peltaren.marking.teacher.ui.view.TabChange;

/**
 * 试题分析
 */
public class ExamItemAnalyzeActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.view_exam_item)
    ExamItemAnalyzeView mViewExamItem;
    @BindView(R.id.tab_change)
    TabChange mTabChange;
    /**
     * Room type last chosen on the tab. It starts at 1 and only the tab listener changes it, so it
     * stays 1 when the tab is hidden.
     */
    private int roomType=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_item_analyze);
        ButterKnife.bind(this);
        String examId = getIntent().getStringExtra("examId");
        String schoolId = getIntent().getStringExtra("schoolId");
        String subjectId = getIntent().getStringExtra("subjectId");
        Boolean newExam = getIntent().getBooleanExtra("newExam", false);
        Boolean isTeaching = getIntent().getBooleanExtra("isTeaching", false);
        // The initial load passes the fixed last argument 2, independent of roomType.
        mViewExamItem.loadData(examId, schoolId, subjectId, newExam, 2);
        mViewExamItem.hideTop();
        // The back arrow simply closes the screen.
        mIvBack.setOnClickListener(view -> finish());
        if (isTeaching) {
            mTabChange.setVisibility(View.VISIBLE);
            mTabChange.setOnSwitchTabListener(new TabChange.OnSwitchTabListener() {
                @Override
                public void onChange(int position) {
                    // Tab position 1 maps to room type 2 and every other position maps to 1; for
                    // example, switching to position 0 gives 1.
                    roomType = position == 1 ? 2 : 1;
                    mViewExamItem.putDataToView(newExam, roomType);
                    // hideTop is repeated after each redraw, as after the first load in onCreate,
                    // so the top part stays hidden.
                    mViewExamItem.hideTop();
                }
            });
        }
    }

}
