/*
 * Binds SchoolReportMainActivity's annotated fields to views under a root view. It routes clicks
 * on the back button, the four tab containers, the grade label and the arrow to the activity's
 * handlers. The constructor must run after the activity's layout is set, since every lookup is
 * required. unbind undoes both steps: it clears the activity's view fields and detaches every
 * listener set here, and it may run only once.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltaren.marking.teacher.R;

public class SchoolReportMainActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. It is null after unbind, which uses that to reject a second call.
     */
    private SchoolReportMainActivity target;

    /**
     * Each of the seven View fields from here on keeps one view that received a click listener, so
     * unbind can detach it later.
     */
    private View view7f0800ff;

    private View view7f08017f;

    private View view7f08017e;

    private View view7f08017d;

    private View view7f080180;

    private View view7f0802a1;

    private View view7f080129;

    /**
     * Binds against the activity window's decor view, so any id in the activity's layout can be
     * found.
     */
    public SchoolReportMainActivity_ViewBinding(SchoolReportMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Looks up each view under source. A required view missing from the layout makes the lookup
     * fail with a message built from the description string, which names the field and method.
     */
    public SchoolReportMainActivity_ViewBinding(SchoolReportMainActivity target, View source) {
        this.target = target;

        View view;
        // A view that also takes a click is fetched as a plain View first, stored in a listener
        // field, then cast to the field's declared type.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClickBack'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        view7f0800ff = view;
        // Clicks go through DebouncingOnClickListener, which filters rapid repeated clicks before
        // doClick calls the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack(p0);
            }
        });

        target.mTvExaminationOverview = Utils.findRequiredViewAsType(source, R.id.tv_examination_overview, "field 'mTvExaminationOverview'", TextView.class);
        // Indicator views are bound as plain View with no cast, matching their View field type.
        target.mViewExaminationOverview = Utils.findRequiredView(source, R.id.view_examination_overview, "field 'mViewExaminationOverview'");
        view = Utils.findRequiredView(source, R.id.ll_examination_overview, "field 'mLlExaminationOverview' and method 'onClickTab'");
        target.mLlExaminationOverview = Utils.castView(view, R.id.ll_examination_overview, "field 'mLlExaminationOverview'", LinearLayout.class);
        view7f08017f = view;
        // Each listener forwards the clicked view itself, which is how onClickTab tells the four
        // tab containers apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });

        target.mTvExaminationExplain = Utils.findRequiredViewAsType(source, R.id.tv_examination_explain, "field 'mTvExaminationExplain'", TextView.class);
        target.mViewExaminationExplain = Utils.findRequiredView(source, R.id.view_examination_explain, "field 'mViewExaminationExplain'");
        view = Utils.findRequiredView(source, R.id.ll_examination_explain, "field 'mLlExaminationExplain' and method 'onClickTab'");
        target.mLlExaminationExplain = Utils.castView(view, R.id.ll_examination_explain, "field 'mLlExaminationExplain'", LinearLayout.class);
        view7f08017e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });

        target.mTvExaminationAnalyze = Utils.findRequiredViewAsType(source, R.id.tv_examination_analyze, "field 'mTvExaminationAnalyze'", TextView.class);
        target.mViewExaminationAnalyze = Utils.findRequiredView(source, R.id.view_examination_analyze, "field 'mViewExaminationAnalyze'");
        view = Utils.findRequiredView(source, R.id.ll_examination_analyze, "field 'mLlExaminationAnalyze' and method 'onClickTab'");
        target.mLlExaminationAnalyze = Utils.castView(view, R.id.ll_examination_analyze, "field 'mLlExaminationAnalyze'", LinearLayout.class);
        view7f08017d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });

        target.mTvExaminationReport = Utils.findRequiredViewAsType(source, R.id.tv_examination_report, "field 'mTvExaminationReport'", TextView.class);
        target.mViewExaminationReport = Utils.findRequiredView(source, R.id.view_examination_report, "field 'mViewExaminationReport'");
        view = Utils.findRequiredView(source, R.id.ll_examination_report, "field 'mLlExaminationReport' and method 'onClickTab'");
        target.mLlExaminationReport = Utils.castView(view, R.id.ll_examination_report, "field 'mLlExaminationReport'", LinearLayout.class);
        view7f080180 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });

        // The grade label and the arrow icon both call onClickSpinner, so either one opens or
        // closes the subject popup.
        view = Utils.findRequiredView(source, R.id.tv_grade, "field 'mTvGrade' and method 'onClickSpinner'");
        target.mTvGrade = Utils.castView(view, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
        view7f0802a1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSpinner(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_select_grade, "field 'mIvSelectGrade' and method 'onClickSpinner'");
        target.mIvSelectGrade = Utils.castView(view, R.id.iv_select_grade, "field 'mIvSelectGrade'", ImageView.class);
        view7f080129 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSpinner(p0);
            }
        });

        // The remaining views take no clicks and are bound by type only.
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
        target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
        target.mAlpha = Utils.findRequiredView(source, R.id.alpha, "field 'mAlpha'");
    }

    /**
     * Clears the target reference first, then the activity's view fields, then removes each
     * listener so the views no longer hold listeners that call back into the activity.
     */
    @Override
    public void unbind() {
        SchoolReportMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvExaminationOverview = null;
        target.mViewExaminationOverview = null;
        target.mLlExaminationOverview = null;
        target.mTvExaminationExplain = null;
        target.mViewExaminationExplain = null;
        target.mLlExaminationExplain = null;
        target.mTvExaminationAnalyze = null;
        target.mViewExaminationAnalyze = null;
        target.mLlExaminationAnalyze = null;
        target.mTvExaminationReport = null;
        target.mViewExaminationReport = null;
        target.mLlExaminationReport = null;
        target.mTvGrade = null;
        target.mIvSelectGrade = null;
        target.mFlContent = null;
        target.mLlMain = null;
        target.mAlpha = null;

        // Listeners are removed through the stored views rather than the activity's fields, which
        // were already nulled above.
        view7f0800ff.setOnClickListener(null);
        view7f0800ff = null;

        view7f08017f.setOnClickListener(null);
        view7f08017f = null;

        view7f08017e.setOnClickListener(null);
        view7f08017e = null;

        view7f08017d.setOnClickListener(null);
        view7f08017d = null;

        view7f080180.setOnClickListener(null);
        view7f080180 = null;

        view7f0802a1.setOnClickListener(null);
        view7f0802a1 = null;

        view7f080129.setOnClickListener(null);
        view7f080129 = null;
    }
}
