/*
 * Hosts the school overview screen as a stack of self-loading report views bound with ButterKnife,
 * all given the exam, school and subject ids from the fragment arguments. Each onStart reloads the
 * overview and result contrast views and registers this fragment as the overview view's
 * teaching-mode listener. That callback decides how the average, step contrast and focus views
 * load. With teaching mode on, the room-type tab is shown and its selection, kept in roomType, is
 * passed to them and refreshes them on change. With it off they load once with the flag false.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseFragment;
import com.peltaren.marking.teacher.ui.school_report.view.ExamFocusOnView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamOverviewView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamResultContrastView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamSingleAverageView;
import com.peltaren.marking.teacher.ui.school_report.view.ExamStepContrastView;
import com.peltaren.marking.teacher.ui.view.TabChange;

public class SchoolOverviewFragment extends BaseFragment implements ExamOverviewView.TeachingModeImp {

    @BindView(R.id.view_eov)
    ExamOverviewView mViewEov;
    @BindView(R.id.tab_change)
    TabChange mTabChange;
    @BindView(R.id.view_average)
    ExamSingleAverageView  mViewAverage;
    @BindView(R.id.view_contract)
    ExamResultContrastView  mViewContract;
    @BindView(R.id.view_step_contract)
    ExamStepContrastView  mViewStepContract;
    @BindView(R.id.view_focus_on)
    ExamFocusOnView  mViewFocusOn;

    /**
     * Released in onDestroyView, after which ButterKnife sets the bound views to null;
     * getTeachingModImp checks for that.
     */
    Unbinder unbinder;

    /**
     * Room type passed to the dependent views; starts at 1 and takes the tab position whenever the
     * tab changes.
     */
    private int roomType = 1;
    //考试id
    private String mExamId;
    private String mSchoolId;
    //学科id
    private String mSubjectId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_overview , container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // Without arguments the ids stay null and are passed on as null.
        if(arguments != null){
            mExamId = arguments.getString("examId");
            mSchoolId = arguments.getString("schoolId");
            mSubjectId = arguments.getString("subjectId");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment reloads the overview and contrast
        // views.
        loadData();
    }

    private void  loadData(){
        mViewEov.loadData(mExamId ,mSchoolId,mSubjectId);
        mViewEov.setListenerTeachingMod(this);
        mViewContract.loadData(mExamId,mSchoolId,mSubjectId);
    }

    /**
     * Loads the three mode-dependent views with the current roomType; b is the teaching-mode flag.
     */
    private void getData( Boolean b){
        mViewAverage.loadData(mExamId,mSchoolId,mSubjectId,b,roomType);
        mViewStepContract.loadData(mExamId,mSchoolId,mSubjectId,b,roomType);
        mViewFocusOn.loadData(mExamId,mSchoolId,mSubjectId,b,roomType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void getTeachingModImp(Boolean boo) {
        // The callback can arrive after onDestroyView, when unbinding has set the views to null.
        if(mTabChange == null){
            return;
        }
        if(boo){
            mTabChange.setVisibility(View.VISIBLE);
            // On a tab switch the average view only gets dealList and updateUI with the new
            // roomType, while the step contrast and focus views call loadData again.
            mTabChange.setOnSwitchTabListener(new TabChange.OnSwitchTabListener() {
                @Override
                public void onChange(int position) {
                    roomType = position;
                    mViewAverage.dealList(true,roomType);
                    mViewAverage.updateUI();
                    mViewStepContract.loadData(mExamId,mSchoolId,mSubjectId,true,roomType);
                    mViewFocusOn.loadData(mExamId,mSchoolId,mSubjectId,true,roomType);
                }
            });
            getData(true);
        }else  {
            // With teaching mode off the tab's visibility is left as it is.
            getData(false);
        }
    }


}
