/*
 * Shows the school-level exam overview: average score, good rate and pass rate, each next to the
 * room that does best. loadData issues a GET with the exam, school and subject ids, passes the
 * response's teaching-mode flag to the listener, then fills the text views in three steps. Views
 * are bound on inflate, rebound on re-attach and unbound on detach. isDetached makes the view
 * ignore a response that arrives after detach.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.ui.school_report.model.ExamOverview;

/**
 * desc:考试概况
 */
public class ExamOverviewView extends LinearLayout {


    /**
     * Receives the teaching-mode flag from each loaded overview.
     */
    public interface TeachingModeImp{
        public void getTeachingModImp(Boolean result);
    }
    private TeachingModeImp teachingModeImp;
    @BindView(R.id.tv_avg_score)
    TextView mTvAvgScore;
    @BindView(R.id.tv_best_avg_score)
    TextView mTvBestAvgScore;
    @BindView(R.id.tv_avg_good_rate)
    TextView mTvAvgGoodRate;
    @BindView(R.id.tv_best_good_rate)
    TextView mTvBestGoodRate;
    @BindView(R.id.tv_avg_pass_rate)
    TextView mTvAvgPassRate;
    @BindView(R.id.tv_best_pass_rate)
    TextView mTvBestPassRate;
    private Unbinder mUnbinder;
    private ExamOverview mExamOverview;
    private boolean isDetached = false;

    /**
     * Must be set before loadData's response arrives, since the callback calls this listener
     * directly.
     */
    public void setListenerTeachingMod(TeachingModeImp data){
        this.teachingModeImp = data;
    }
    public ExamOverviewView(Context context) {
        this(context, null);
    }

    public ExamOverviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_exam_overview, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fields are bound here and again on re-attach. This runs only when this view is itself
        // inflated from XML.
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds only when a detach has released the previous binding, so an inflate-time binding
        // is not replaced.
        if (mUnbinder == null) {
            mUnbinder = ButterKnife.bind(this);
        }
        isDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing and nulling the binder lets the next attach bind again; the flag stops pending
        // responses from touching the cleared fields.
        mUnbinder.unbind();
        mUnbinder = null;
        isDetached = true;
    }

    public void loadData(String examId, String schoolId, String subjectId) {
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s",
                "https://api.marking.example/TeacherReport4M/api/school/overview", examId, schoolId, subjectId);

        ApiUtil.getInstance().get(url, ExamOverview.class, result -> {
            // Drops responses that land after detach, when the bound text views have been nulled.
            if (isDetached) {
                return;
            }
            mExamOverview = result;
            teachingModeImp.getTeachingModImp(mExamOverview.getmTeachingMod());
            putDataToView();
        });
    }

    private void putDataToView() {
        putAvgScoreDataToView();
        putGoodRateDataToView();
        putPassRateDataToView();
    }

    private void putAvgScoreDataToView() {
        mTvAvgScore.setText(mExamOverview.getSchoolAvgScore());
        mTvBestAvgScore.setText(String.format("%s均分%s",
                mExamOverview.getRoomAvgBest(), mExamOverview.getRoomAvgBestData()));
    }

    private void putGoodRateDataToView() {
        // '%%' prints a literal percent sign, so a rate of 85.5 shows as '85.5%'.
        mTvAvgGoodRate.setText(String.format("%s%%", mExamOverview.getSchoolARate()));
        // With no student in the good band, a fixed message replaces the best-room line; the
        // pass-rate line below follows the same rule.
        if (mExamOverview.hasGoodStudent()) {
            mTvBestGoodRate.setText(String.format("%s优秀率%s%%",
                    mExamOverview.getRoomARateBest(), mExamOverview.getRoomARateBestData()));
        } else {
            mTvBestGoodRate.setText("无优秀档学生");
        }
    }

    private void putPassRateDataToView() {
        mTvAvgPassRate.setText(String.format("%s%%", mExamOverview.getSchoolCRate()));
        if (mExamOverview.hasPassStudent()) {
            mTvBestPassRate.setText(String.format("%s及格率%s%%",
                    mExamOverview.getRoomCRateBest(), mExamOverview.getRoomCRateBestData()));
        } else {
            mTvBestPassRate.setText("无及格档学生");
        }
    }
}
