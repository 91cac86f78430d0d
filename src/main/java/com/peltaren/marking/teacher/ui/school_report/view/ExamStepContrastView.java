/*
 * Custom LinearLayout that inflates a four-row layout, binds its row views through ButterKnife and
 * fills them from one score-step request. The binding is made in onFinishInflate, released on
 * detach and rebuilt on the next attach. isDetached is shared between those lifecycle callbacks
 * and the request callback, so a response that arrives while detached is dropped instead of
 * touching the cleared view list.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.school_report.model.ExamStepContrast;

import java.util.List;

public class ExamStepContrastView extends LinearLayout {

    /**
     * The order of the ids fixes the list index: view_very_good is 0 and view_bad is 3, and that
     * index is what each row receives in loadData.
     */
    @BindViews({R.id.view_very_good,
            R.id.view_good,
            R.id.view_normal,
            R.id.view_bad})
    List<ExamStepContrastItemView> mViews;
    private Unbinder mUnbinder;
    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow; while it is set, mViews
     * has been cleared by unbind.
     */
    private boolean isDetached = false;

    public ExamStepContrastView(Context context) {
        this(context, null);
    }

    public ExamStepContrastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamStepContrastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_exam_step_contrast, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isDetached) {
            mUnbinder = ButterKnife.bind(this);
            isDetached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mUnbinder.unbind();

        isDetached = true;
    }

    public void loadData(String examId, String schoolId, String subjectId, Boolean newExam, int roomType) {
        MasterHttpUtils.getSchoolExamScoreStep(getContext(),
                examId,
                schoolId,
                subjectId,
                roomType,
                new BaseHttp.BaseHttpListener() {
                    @Override
                    public void onRequestSuccess(BaseHttp http, String responseString) {
                        if (isDetached) {
                            return;
                        }

                        List<ExamStepContrast> contrasts = ExamStepContrast.getList(responseString);
                        // Rows are filled only when at least four entries come back, each row i
                        // taking entry i. A three-entry response leaves every row as it was, and
                        // so does a failed request.
                        if (contrasts.size() >= 4) {
                            for (int i = 0; i < mViews.size(); i++) {
                                ExamStepContrastItemView itemView = mViews.get(i);

                                itemView.loadData(contrasts.get(i), i);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseHttp http, int errorCode, String message) {

                    }
                });
    }
}
