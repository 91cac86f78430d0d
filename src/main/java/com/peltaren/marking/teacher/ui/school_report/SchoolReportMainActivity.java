/*
 * Hosts an exam report screen with four tabs, swapping fragments inside the fl_content container.
 * launch packs the exam, school, subject, grade and newExam values into an Intent, and onCreate
 * copies them into one shared Bundle that every tab fragment gets as its arguments. The current
 * subject decides all-subject mode, which hides the analyze tab and uses a different overview
 * fragment. Each tab's fragment is created on its first visit and afterwards only hidden and
 * shown. A subject picker, built only after the exam's subject list has loaded, removes every
 * fragment and rebuilds the overview for the chosen subject.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseFragment;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.adapter.ExamConditionAdapter;
import com.peltaren.marking.teacher.ui.model.ExamConditionInfo;

import java.util.List;

public class SchoolReportMainActivity extends FragmentActivity {

    /**
     * Title colors for the selected and the unselected tabs, parsed once and applied by
     * setTabUIStates.
     */
    public static final int TAB_TITLE_SELECTED_COLOR
            = Color.parseColor("#4EB4F5");
    public static final int TAB_TITLE_UNSELECTED_COLOR
            = Color.parseColor("#414960");


    /**
     * True when the current subject id is "-888". initView sets it, and init, changeFragment and
     * the report fragment's isMulti argument read it.
     */
    private boolean mIsAllSubject = false;

    /**
     * Identifies the four tabs; mCurTabSort holds one of these and decides both the highlighted
     * title and the fragment shown.
     */
    enum TabSort {
        OVERVIEW,
        EXPLAIN,
        ANALYZE,
        REPORT
    }

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_examination_overview)
    TextView mTvExaminationOverview;
    @BindView(R.id.view_examination_overview)
    View mViewExaminationOverview;
    @BindView(R.id.ll_examination_overview)
    LinearLayout mLlExaminationOverview;
    @BindView(R.id.tv_examination_explain)
    TextView mTvExaminationExplain;
    @BindView(R.id.view_examination_explain)
    View mViewExaminationExplain;
    @BindView(R.id.ll_examination_explain)
    LinearLayout mLlExaminationExplain;
    @BindView(R.id.tv_examination_analyze)
    TextView mTvExaminationAnalyze;
    @BindView(R.id.view_examination_analyze)
    View mViewExaminationAnalyze;
    @BindView(R.id.ll_examination_analyze)
    LinearLayout mLlExaminationAnalyze;
    @BindView(R.id.tv_examination_report)
    TextView mTvExaminationReport;
    @BindView(R.id.view_examination_report)
    View mViewExaminationReport;
    @BindView(R.id.ll_examination_report)
    LinearLayout mLlExaminationReport;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.iv_select_grade)
    ImageView mIvSelectGrade;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    /**
     * Overlay made visible while the subject popup is open and hidden again when it closes.
     */
    @BindView(R.id.alpha)
    View mAlpha;

    private String mExamId;
    private String mSchoolId;
    private String mSubjectId;
    private String gradName;
    /**
     * Argument Bundle given to every tab fragment. The subject picker rewrites its subjectId, and
     * the report tab adds isMulti when that fragment is first created.
     */
    private Bundle mBundle;
    private Boolean newExam;

    private SchoolOverviewFragment mSchoolOverviewFragment;
    private SchoolExplainFragment mSchoolExplainFragment;
    private SchoolAnalyzeFragment mSchoolAnalyzeFragment;
    private SchoolReportFragment mSchoolReportFragment;
    private PrincipalOverviewFragment mPrincipalOverviewFragment;

    /**
     * Currently selected tab; init resets it to OVERVIEW whenever the content is rebuilt.
     */
    private TabSort mCurTabSort;
    /**
     * Fragment currently shown in fl_content. changeFragment hides it before showing or adding the
     * next one, and it is null just after removeAllFragment.
     */
    private BaseFragment mCurFragment;
    /**
     * Subject picker popup; stays null until getExamConditions succeeds.
     */
    private PopupWindow mWindow;

    /**
     * Index in mExamConditionInfoList of the current subject, used to mark the selected row when
     * the popup is built.
     */
    private int mSelectedSubjectPosition;
    private List<ExamConditionInfo> mExamConditionInfoList;

    /**
     * Starts the screen with the given values as Intent extras, under the same keys onCreate reads
     * back. With a null context nothing happens.
     */
    public static void launch(Context context, String gradeName, String examId, String subjectId, String schoolId, String subjectName, Boolean newExam) {
        if (context != null) {
            Intent intent = new Intent(context, SchoolReportMainActivity.class);
            intent.putExtra("gradName", gradeName);
            intent.putExtra("examId", examId);
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("schoolId", schoolId);
            intent.putExtra("subjectName", subjectName);
            intent.putExtra("newExam", newExam);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_report_main);

        ButterKnife.bind(this);

        // Reads back the extras written by launch; newExam defaults to false when absent.
        mExamId = getIntent().getStringExtra("examId");
        mSchoolId = getIntent().getStringExtra("schoolId");
        mSubjectId = getIntent().getStringExtra("subjectId");
        gradName = getIntent().getStringExtra("gradName");
        newExam = getIntent().getBooleanExtra("newExam", false);
        // The first label joins grade name and subject name with no separator, so "Grade 8" and
        // "Math" give "Grade 8Math". Once the subject list loads, the matching subject name alone
        // replaces it.
        mTvGrade.setText(gradName + getIntent().getStringExtra("subjectName"));

        // Copies the same values into the argument Bundle, so each tab fragment reads examId,
        // schoolId, subjectId, gradName and newExam from its arguments.
        mBundle = new Bundle();
        mBundle.putString("examId", mExamId);
        mBundle.putString("schoolId", mSchoolId);
        mBundle.putString("subjectId", mSubjectId);
        mBundle.putString("gradName", gradName);
        mBundle.putBoolean("newExam", newExam);

        // Fragments restored into the container are removed so init starts from an empty
        // container.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.fl_content) {
                    transaction.remove(fragment);
                }
            }
            // This removal is committed before init queues its own add, so it runs first and the
            // restored fragments do not stack under the new overview.
            transaction.commit();
        }

        // initView must run after mBundle is filled, because init passes the Bundle to the first
        // fragment.
        initView(mSubjectId);

        // The subject list is requested only after the first overview is queued; the popup is
        // built from its result.
        getExamConditions();
    }


    /**
     * Decides all-subject mode from the subject id, shows or hides the analyze tab to match, then
     * rebuilds the content from the overview tab. Called at start and again after a subject is
     * picked.
     */
    private void initView(String subjectId) {
        if (subjectId.equals("-888")) {//全科时隐藏分析页签
            mIsAllSubject = true;
            setAnalyzeShow(View.GONE);
        } else {
            mIsAllSubject = false;
            setAnalyzeShow(View.VISIBLE);
        }
        init();
    }

    /**
     * Hides or shows the analyze tab's title, indicator and clickable container together.
     */
    private void setAnalyzeShow(int visibility) {
        mTvExaminationAnalyze.setVisibility(visibility);
        mViewExaminationAnalyze.setVisibility(visibility);
        mLlExaminationAnalyze.setVisibility(visibility);
    }

    /**
     * Selects the overview tab and adds a fresh overview fragment: the principal version in
     * all-subject mode, otherwise the school version. It adds without removing anything, so
     * callers must leave fl_content empty first, as onCreate and the subject picker do.
     */
    private void init() {
        mCurTabSort = TabSort.OVERVIEW;
        setTabUIStates();
        if (mIsAllSubject) {
            mPrincipalOverviewFragment = new PrincipalOverviewFragment();
            mCurFragment = mPrincipalOverviewFragment;
            mPrincipalOverviewFragment.setArguments(mBundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_content, mPrincipalOverviewFragment)
                    .commit();
        } else {
            mSchoolOverviewFragment = new SchoolOverviewFragment();
            mCurFragment = mSchoolOverviewFragment;
            mSchoolOverviewFragment.setArguments(mBundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_content, mSchoolOverviewFragment)
                    .commit();
        }
    }

    /**
     * Maps the clicked container to its tab. A click on the tab that is already selected returns
     * early, so no fragment transaction is repeated.
     */
    @OnClick({R.id.ll_examination_overview, R.id.ll_examination_explain, R.id.ll_examination_analyze, R.id.ll_examination_report})
    public void onClickTab(View view) {
        TabSort tabSort;
        switch (view.getId()) {
            case R.id.ll_examination_overview:
                tabSort = TabSort.OVERVIEW;
                break;
            case R.id.ll_examination_explain:
                tabSort = TabSort.EXPLAIN;
                break;
            case R.id.ll_examination_analyze:
                tabSort = TabSort.ANALYZE;
                break;
            case R.id.ll_examination_report:
                tabSort = TabSort.REPORT;
                break;
            default:
                return;
        }
        if (mCurTabSort == tabSort) {
            return;
        }
        // mCurTabSort is set before both calls because setTabUIStates and changeFragment read it.
        mCurTabSort = tabSort;
        setTabUIStates();
        changeFragment();
    }


    @OnClick(R.id.iv_back)
    public void onClickBack(View view) {
        finish();
    }

    @OnClick({R.id.tv_grade, R.id.iv_select_grade})
    public void onClickSpinner(View view) {
        // the popup exists only after the exam conditions have loaded
        if (mWindow == null) {
            return;
        }
        // Toggles the popup, and the arrow icon and overlay follow its open or closed state.
        if (mWindow.isShowing()) {
            mWindow.dismiss();
            mAlpha.setVisibility(View.GONE);
            mIvSelectGrade.setImageResource(R.drawable.choose_up);
        } else {
            mWindow.showAsDropDown(view);
            mAlpha.setVisibility(View.VISIBLE);
            mIvSelectGrade.setImageResource(R.drawable.choose_down);
        }
    }


    /**
     * Switches fl_content to the fragment for mCurTabSort in one transaction. A fragment is
     * created and added on its first visit and only shown on later visits, so each tab keeps its
     * state while hidden. The previous fragment is hidden, not removed. The overview tab picks the
     * principal or the school fragment by mIsAllSubject.
     */
    private void changeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurTabSort == TabSort.OVERVIEW) {
            if (mIsAllSubject) {
                if (mPrincipalOverviewFragment == null) {
                    mPrincipalOverviewFragment = new PrincipalOverviewFragment();
                    mPrincipalOverviewFragment.setArguments(mBundle);
                    transaction.hide(mCurFragment)
                            .add(R.id.fl_content, mPrincipalOverviewFragment);
                } else {
                    transaction.hide(mCurFragment)
                            .show(mPrincipalOverviewFragment);
                }
                mCurFragment = mPrincipalOverviewFragment;
            } else {
                if (mSchoolOverviewFragment == null) {
                    mSchoolOverviewFragment = new SchoolOverviewFragment();
                    mSchoolOverviewFragment.setArguments(mBundle);
                    transaction.hide(mCurFragment)
                            .add(R.id.fl_content, mSchoolOverviewFragment);
                } else {
                    transaction.hide(mCurFragment)
                            .show(mSchoolOverviewFragment);
                }
                mCurFragment = mSchoolOverviewFragment;
            }
        } else if (mCurTabSort == TabSort.EXPLAIN) {
            if (mSchoolExplainFragment == null) {
                mSchoolExplainFragment = new SchoolExplainFragment();
                mSchoolExplainFragment.setArguments(mBundle);
                transaction.hide(mCurFragment)
                        .add(R.id.fl_content, mSchoolExplainFragment);
            } else {
                transaction.hide(mCurFragment)
                        .show(mSchoolExplainFragment);
            }
            mCurFragment = mSchoolExplainFragment;
        } else if (mCurTabSort == TabSort.ANALYZE) {
            if (mSchoolAnalyzeFragment == null) {
                mSchoolAnalyzeFragment = new SchoolAnalyzeFragment();
                mSchoolAnalyzeFragment.setArguments(mBundle);
                transaction.hide(mCurFragment)
                        .add(R.id.fl_content, mSchoolAnalyzeFragment);
            } else {
                transaction.hide(mCurFragment)
                        .show(mSchoolAnalyzeFragment);
            }
            mCurFragment = mSchoolAnalyzeFragment;
        } else if (mCurTabSort == TabSort.REPORT) {
            if (mSchoolReportFragment == null) {
                mSchoolReportFragment = new SchoolReportFragment();
                // isMulti is put only when the report fragment is first created, so it reflects
                // the mode at that moment.
                mBundle.putBoolean("isMulti", mIsAllSubject);
                mSchoolReportFragment.setArguments(mBundle);
                transaction.hide(mCurFragment)
                        .add(R.id.fl_content, mSchoolReportFragment);
            } else {
                transaction.hide(mCurFragment)
                        .show(mSchoolReportFragment);
            }
            mCurFragment = mSchoolReportFragment;
        }
        transaction.commit();
    }


    /**
     * Redraws the tab strip: every indicator is made invisible and every title unselected, then
     * only the tab in mCurTabSort is highlighted. INVISIBLE keeps each indicator's space, so the
     * strip does not shift.
     */
    private void setTabUIStates() {
        mViewExaminationOverview.setVisibility(View.INVISIBLE);
        mViewExaminationExplain.setVisibility(View.INVISIBLE);
        mViewExaminationAnalyze.setVisibility(View.INVISIBLE);
        mViewExaminationReport.setVisibility(View.INVISIBLE);

        mTvExaminationOverview.setTextColor(TAB_TITLE_UNSELECTED_COLOR);
        mTvExaminationExplain.setTextColor(TAB_TITLE_UNSELECTED_COLOR);
        mTvExaminationAnalyze.setTextColor(TAB_TITLE_UNSELECTED_COLOR);
        mTvExaminationReport.setTextColor(TAB_TITLE_UNSELECTED_COLOR);

        if (mCurTabSort == TabSort.OVERVIEW) {
            mViewExaminationOverview.setVisibility(View.VISIBLE);
            mTvExaminationOverview.setTextColor(TAB_TITLE_SELECTED_COLOR);
        } else if (mCurTabSort == TabSort.EXPLAIN) {
            mViewExaminationExplain.setVisibility(View.VISIBLE);
            mTvExaminationExplain.setTextColor(TAB_TITLE_SELECTED_COLOR);
        } else if (mCurTabSort == TabSort.ANALYZE) {
            mViewExaminationAnalyze.setVisibility(View.VISIBLE);
            mTvExaminationAnalyze.setTextColor(TAB_TITLE_SELECTED_COLOR);
        } else if (mCurTabSort == TabSort.REPORT) {
            mViewExaminationReport.setVisibility(View.VISIBLE);
            mTvExaminationReport.setTextColor(TAB_TITLE_SELECTED_COLOR);
        }
    }


    /**
     * Builds the subject picker from mExamConditionInfoList. The popup layout also holds grade and
     * room lists, which are hidden so only the subject list shows.
     */
    private void initPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popu_report, null);
        popupView.findViewById(R.id.recycler_view_grade).setVisibility(View.GONE);
        popupView.findViewById(R.id.recycler_view_room).setVisibility(View.GONE);
        // Picking a subject clears every tab fragment, stores the new position and subject id, and
        // relabels the title. It then writes the id into mBundle and calls initView, which
        // re-decides all-subject mode and adds a new overview fragment.
        ExamConditionAdapter mSubjectAdapter = new ExamConditionAdapter(this, mExamConditionInfoList, position -> {
            //科目选择
            removeAllFragment();
            if (mExamConditionInfoList != null) {
                mSelectedSubjectPosition = position;
                mSubjectId = mExamConditionInfoList.get(position).getSubjectId();
                mTvGrade.setText(mExamConditionInfoList.get(position).getSubjectName());
                mBundle.putString("subjectId", mSubjectId);
                initView(mSubjectId);
            }
            mWindow.dismiss();
        });
        // Marks the current subject's row before the list is attached.
        mSubjectAdapter.setSelect(mSelectedSubjectPosition);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view_subject);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mSubjectAdapter);
        // The popup is a fifth of the screen wide and two fifths high. On a 1920 by 1080 screen,
        // round(1920 * 0.2) = 384 and round(1080 * 0.4) = 432, giving 384 by 432 pixels.
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        mWindow = new PopupWindow(popupView, Math.round(width * .2f), Math.round(height * .4f), true);
        // 不设置背景不能点击外部或者返回按钮消失
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 点击外部可以消失
        mWindow.setOutsideTouchable(true);
        // 窗口可接收触摸事件
        mWindow.setTouchable(true);
        // Runs on every dismissal, including outside touches and the picker's own dismiss, so the
        // arrow and overlay reset even when onClickSpinner did not close it.
        mWindow.setOnDismissListener(() -> {
            mIvSelectGrade.setImageResource(R.drawable.choose_up);
            mAlpha.setVisibility(View.GONE);
        });
    }


    /**
     * Removes every created tab fragment in one transaction and nulls its field. changeFragment
     * and init then build new fragments with the updated arguments instead of showing old ones.
     */
    private void removeAllFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mPrincipalOverviewFragment != null) {
            transaction.remove(mPrincipalOverviewFragment);
            mPrincipalOverviewFragment = null;
        }
        if (mSchoolOverviewFragment != null) {
            transaction.remove(mSchoolOverviewFragment);
            mSchoolOverviewFragment = null;
        }
        if (mSchoolExplainFragment != null) {
            transaction.remove(mSchoolExplainFragment);
            mSchoolExplainFragment = null;
        }
        if (mSchoolAnalyzeFragment != null) {
            transaction.remove(mSchoolAnalyzeFragment);
            mSchoolAnalyzeFragment = null;
        }
        if (mSchoolReportFragment != null) {
            transaction.remove(mSchoolReportFragment);
            mSchoolReportFragment = null;
        }
        transaction.commit();
        mCurFragment = null;
    }

    /**
     * Loads the exam's subject list, selects the entry matching mSubjectId, then builds the popup.
     */
    private void getExamConditions() {
        MasterHttpUtils.getSchoolExamConditions(this, mExamId, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp baseHttp, String result) {
                mExamConditionInfoList = ExamConditionInfo.getList(result);
                // If no entry matches, the position keeps its previous value, 0 at first, and the
                // label is left unchanged.
                for (int i = 0; i < mExamConditionInfoList.size(); i++) {
                    if (mSubjectId.equals(mExamConditionInfoList.get(i).getSubjectId())) {
                        mSelectedSubjectPosition = i;
                        mTvGrade.setText(mExamConditionInfoList.get(i).getSubjectName());
                        break;
                    }
                }
                initPopupWindow();
            }

            // On failure nothing is built, so mWindow stays null and the spinner clicks return
            // early.
            @Override
            public void onRequestFailure(BaseHttp baseHttp, int code, String errorMsg) {

            }
        });
    }
}
