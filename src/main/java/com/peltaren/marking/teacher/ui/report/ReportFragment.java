/*
 * Runs the report screen: a pager with a class report page and, for principals, an extra school
 * report page in front of it, plus drop-down popups that choose what the visible page loads.
 * onCreateView builds the pages and both popups. onViewCreated then fetches the selector options
 * and fills the popup adapters. A report loads through changeClass only after the user taps a
 * subject. The class popup steps through grade, room and subject, and the principal popup through
 * grade and subject; the chosen positions live in fields where -1 means that level is cleared, and
 * currentPos tells the shared selector button which popup to toggle.
 */
package com.peltaren.marking.teacher.ui.report;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.widget.ControlScrollViewPager;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseGradeSelectFragment;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.ui.adapter.ReportFragmentPagerAdapter;
import com.peltaren.marking.teacher.ui.model.BaoGaoGradeInfo;
import com.peltaren.marking.teacher.ui.model.ClassInfo;
import com.peltaren.marking.teacher.ui.view.ShadowTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Implements the click listener itself, so the two tab labels, the arrow icon and the selection
 * label all go through the one onClick switch.
 */
public class ReportFragment extends BaseGradeSelectFragment implements View.OnClickListener {
    OkHttpClient client;
    private ReportContentFragment mReportContentFragment;
    private ReportPrincipalFragment mPrincipalReportContentFragment;
    private ShadowTextView text_select_show;
    private FrameLayout fl_report_content;
    private ImageView img_right_up;
    private RecyclerView recycler_view_grade;
    private RecyclerView recycler_view_room;
    private RecyclerView recycler_view_subject;
    private ConditionInfoGradeAdapter adapter_info_grade;
    private ConditionInfoRoomAdapter adapter_info_room;
    private ConditionInfoSubjectAdapter adapter_info_subject;
    /**
     * Class selector options: each grade holds rooms and each room holds subjects. Stays null
     * until a non-empty response arrives, and the principal selector branch of onClick and
     * onPageSelected check for that null before reading it.
     */
    private List<BaoGaoGradeInfo> info;
    /**
     * Popup for the class report selector, full screen width; principalWindow is the narrower
     * grade-and-subject popup for the school page.
     */
    private PopupWindow window;
    private PopupWindow principalWindow;

    /**
     * Positions chosen in the class popup. A grade tap sets room to -1 and a room tap sets subject
     * to -1, and the label is rebuilt from these fields only when all three are zero or more.
     */
    private int grade = 0;
    private int room = 0;
    private int subject = 0;
    /**
     * Positions chosen in the principal popup, with the same -1 convention as the class fields.
     */
    private int gradePrincipal = 0;
    private int subjectPrincipal = 0;
    private TextView mTvClassReport;
    private TextView mTvPrincipalReport;
    private View mLinePrincipalReport;
    private View mLineClassReport;
    private ControlScrollViewPager mReportListViewPager;
    /**
     * Pager page the selector button acts on. For principals 0 is the school page and 1 the class
     * page; for everyone else the class page sits alone at 0.
     */
    private int currentPos = 0;
    private boolean isPrincipal;
    private LinearLayout mLinearLayoutPrincipal;

    public static final ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        client = new OkHttpClient();
        View root = inflater.inflate(R.layout.fragment_report_layout, null);
        mRoot = root.findViewById(R.id.root);
        root.findViewById(R.id.img_head_back).setVisibility(View.GONE);
        text_select_show = root.findViewById(R.id.text_select_show);
        fl_report_content = root.findViewById(R.id.fl_report_content);
        // Must be read before addData, which decides from it how many pages the pager gets and
        // whether the tab strip shows.
        isPrincipal = UserManager.getInstance().isPrincipal();
        mReportListViewPager = root.findViewById(R.id.report_list_view_pager);
        mTvPrincipalReport = root.findViewById(R.id.tv_principal_report);
        mLinePrincipalReport = root.findViewById(R.id.line_principal_report);
        mTvClassReport = root.findViewById(R.id.tv_class_report);
        mLineClassReport = root.findViewById(R.id.line_class_report);
        mLinearLayoutPrincipal = root.findViewById(R.id.lay_report);
        mTvPrincipalReport.setOnClickListener(this);
        mTvClassReport.setOnClickListener(this);
        img_right_up = root.findViewById(R.id.img_right_up);
        img_right_up.setOnClickListener(this);
        text_select_show.setOnClickListener(this);
        // Leading spaces pad the placeholder prompt shown until a subject is picked.
        text_select_show.setText("        请选择");
        // Runs before the pager adapter is built because setList needs the page list that addData
        // creates.
        addData();
        ReportFragmentPagerAdapter pagerAdapter = new ReportFragmentPagerAdapter(getFragmentManager());
        pagerAdapter.setList(list);
        mReportListViewPager.setAdapter(pagerAdapter);
        mReportListViewPager.setScrollble(true);
        int measure = getActivity().getResources().getDimensionPixelOffset(R.dimen.px50);
        // Puts a px50-sized gap between neighbouring pages.
        mReportListViewPager.setPageMargin(measure);
        mReportListViewPager.addOnPageChangeListener(mPageChangeListener);
        // currentPos is still 0 here, so principals open on the school page and other users on
        // their only page.
        mReportListViewPager.setCurrentItem(currentPos);
        // Both popups, and with them every adapter, are built before returning; onViewCreated runs
        // after this and its request callbacks write into those adapters.
        initPopuwindow();
        initPrincipalPopuwindow();
        return root;
    }

    private void addData() {
        // Both pages are created for every user and receive the same Bundle with isRecent false.
        // The order in which they go into list fixes the page positions that currentPos, onClick
        // and onPageSelected assume.
        mReportContentFragment = new ReportContentFragment();
        mPrincipalReportContentFragment = new ReportPrincipalFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecent", false);
        mReportContentFragment.setArguments(bundle);
        mPrincipalReportContentFragment.setArguments(bundle);
        list = new ArrayList<>();
        if (isPrincipal) {
            list.add(mPrincipalReportContentFragment);
            list.add(mReportContentFragment);
            // The tab strip that switches between school and class reports is shown only when
            // there are two pages.
            mLinearLayoutPrincipal.setVisibility(View.VISIBLE);
        } else {
            list.add(mReportContentFragment);
            mLinearLayoutPrincipal.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the principal popup from the same layout as the class popup but hides its room list,
     * since a school report needs only a grade and a subject. Both of its adapters report taps to
     * principalListener.
     */
    private void initPrincipalPopuwindow() {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.popu_report, null, false);
        recycler_view_grade_principal = content.findViewById(R.id.recycler_view_grade);
        recycler_view_room_principal = content.findViewById(R.id.recycler_view_room);
        recycler_view_subject_principal = content.findViewById(R.id.recycler_view_subject);
        recycler_view_room_principal.setVisibility(View.GONE);
        adapter_info_grade_principal = new ConditionInfoGradeAdapter(getActivity(), principalListener);
        adapter_info_subject_principal = new ConditionInfoSubjectAdapter(getActivity(), principalListener);
        recycler_view_grade_principal.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_subject_principal.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_grade_principal.setAdapter(adapter_info_grade_principal);
        recycler_view_subject_principal.setAdapter(adapter_info_subject_principal);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // Half the screen width and 45% of its height; on a 1080 by 1920 screen this gives 540 by
        // 864 pixels.
        int width1 = Math.round(width * 0.5f);
        int height1 = Math.round(height * 0.45f);
        // Focusable popup; together with the background and outside touch settings below, a tap
        // outside closes it and runs the dismiss listener.
        principalWindow = new PopupWindow(content, width1, height1, true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        principalWindow.setBackgroundDrawable(dw);
        principalWindow.setOutsideTouchable(true);
        principalWindow.setTouchable(true);
        // Runs however the popup closes, whether by outside tap, subject pick or the selector
        // button, and undoes the page dimming and arrow icon set when it opened.
        principalWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mReportContentFragment.setAlpha(false);
                mPrincipalReportContentFragment.setAlpha(false);
                img_right_up.setImageResource(R.drawable.choose_up);

            }
        });

    }

    /**
     * Builds the class popup with grade, room and subject lists side by side, all wired to
     * listener, at full width and 45% of screen height.
     */
    private void initPopuwindow() {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.popu_report, null, false);
        recycler_view_grade = content.findViewById(R.id.recycler_view_grade);
        recycler_view_room = content.findViewById(R.id.recycler_view_room);
        recycler_view_subject = content.findViewById(R.id.recycler_view_subject);
        adapter_info_grade = new ConditionInfoGradeAdapter(getActivity(), listener);
        adapter_info_room = new ConditionInfoRoomAdapter(getActivity(), listener);
        adapter_info_subject = new ConditionInfoSubjectAdapter(getActivity(), listener);
        recycler_view_grade.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_room.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_subject.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_grade.setAdapter(adapter_info_grade);
        recycler_view_room.setAdapter(adapter_info_room);
        recycler_view_subject.setAdapter(adapter_info_subject);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int height1 = Math.round(height * 0.45f);
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height1, true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the dimming that onClick put on the class page before showing this popup,
                // and puts the arrow back up.
                if (isPrincipal) {
                    mReportContentFragment.setAlpha(false);
                    mPrincipalReportContentFragment.setAlpha(false);
                } else {
                    mReportContentFragment.setAlpha(false);
                }
                img_right_up.setImageResource(R.drawable.choose_up);
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loading view is stopped inside the request callbacks; for principals both requests
        // run and each may stop it.
        showPageLoading();
        requestData();
        if (isPrincipal) {
            requestPrincipalData();
        }
    }

    /**
     * Loads the class report for the first subject of the first room of the first grade. Only the
     * label change is posted to the UI thread; changeClass runs on the calling thread. Every level
     * of info must be non-empty or get(0) throws.
     */
    private void requestContent() {
        getActivity().runOnUiThread(() -> {
                // The label is set here only for non-principals who have already picked a subject
                // once.
                if (!isPrincipal && hasSelected) {
                    text_select_show.setText(info.get(0).getRoomVO1s().get(0).getRoomName() + info.get(0).getRoomVO1s().get(0).getSubjectVOs().get(0).getSubjectName());
                }
        });
        int subjectId = info.get(0).getRoomVO1s().get(0).getSubjectVOs().get(0).getSubjectId();
        String roomId = info.get(0).getRoomVO1s().get(0).getRoomId();
        int gradeId = info.get(0).getGradeId();
        mReportContentFragment.changeClass(subjectId, roomId, gradeId);
    }

    /**
     * Same as requestContent for the school page, taking the first grade and its first subject
     * from principalInfo and always setting the label.
     */
    private void requestPrincipalContent() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text_select_show.setText(principalInfo.get(0).getGradeName() + principalInfo.get(0).getSubjectVOS().get(0).getSubjectName());
            }
        });
        int subjectId = principalInfo.get(0).getSubjectVOS().get(0).getSubjectId();
        int gradeId = principalInfo.get(0).getGradeId();
        mPrincipalReportContentFragment.changeClass(subjectId, gradeId);
    }


    /**
     * Fetches the class selector options for the signed-in account. On success the first grade and
     * first room are highlighted and that room's subjects are listed with none highlighted, so no
     * report loads until a subject is tapped; the class page shows its empty state meanwhile. On
     * error the retry view appears, whose refresh calls onTryRefreshAgain.
     */
    private void requestData() {
        String format = String.format("%s?account=%s", "https://reports.example/TeacherReport4M/api/getConditions", UserManager.getInstance().getUserAccount());
        ApiUtil.getInstance().getList(format, BaoGaoGradeInfo.class,
                infoData -> {
                    // An empty list stops the loading view and returns, so info stays null. A
                    // principal's selector click on the class page then does nothing.
                    stopPageLoading();
                    if (infoData.size() == 0) {
                        return;
                    }
                    info = infoData;
                    //处理数据展示
                    adapter_info_grade.addAll(info);
                    adapter_info_grade.setSelect(0);
                    adapter_info_room.addAll(info.get(0).getRoomVO1s());
                    adapter_info_room.setSelect(0);
                    adapter_info_subject.addAll(info.get(0).getRoomVO1s().get(0).getSubjectVOs());
                    // Message 22 refreshes the lists of whichever page currentPos points at, so
                    // the adapters just filled show their rows.
                    handler.sendEmptyMessage(22);
                    mReportContentFragment.showEmpty();
                },
                error -> {
                    showNetworkErrorWithRefresh();
                });
    }

    private List<Fragment> list;
    private List<BaoGaoGradeInfo> principalInfo;
    private RecyclerView recycler_view_grade_principal;
    private RecyclerView recycler_view_room_principal;
    private RecyclerView recycler_view_subject_principal;
    private ConditionInfoGradeAdapter adapter_info_grade_principal;
    private ConditionInfoSubjectAdapter adapter_info_subject_principal;

    /**
     * Fetches the school-level selector options, highlights the first grade and lists its
     * subjects. performClick then runs the selector branch of onClick, so the popup belonging to
     * the page current at that moment is toggled without a user tap.
     */
    private void requestPrincipalData() {
        String format = String.format("%s?account=%s", "https://reports.example/TeacherReport4M/api/getSchoolConditions", UserManager.getInstance().getUserAccount());
        ApiUtil.getInstance().getList(format, BaoGaoGradeInfo.class,
                infoData -> {
                    // An empty list leaves principalInfo null, so the school-page selector click
                    // returns without opening anything.
                    if (infoData.size() == 0) {
                        return;
                    }
                    stopPageLoading();
                    principalInfo = infoData;
                    //处理数据展示
                    adapter_info_grade_principal.addAll(principalInfo);
                    adapter_info_grade_principal.setSelect(0);
                    adapter_info_subject_principal.addAll(principalInfo.get(0).getSubjectVOS());
                    handler.sendEmptyMessage(22);
                    mPrincipalReportContentFragment.showEmpty();
                    text_select_show.performClick();
                },
                error -> {
                    showNetworkErrorWithRefresh();
                });
    }


    /**
     * Shared by both selectors: the first subject picked in either one lets both pages rebuild
     * their labels from stored positions.
     */
    private boolean hasSelected = false;
    /**
     * Built on the looper of the thread that creates the fragment. Message codes: 0 after a grade
     * tap, 1 after a room tap, 2 before a popup opens, 20 after a grade cancel, 21 after a room
     * cancel, 22 after options load.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For a principal on the school page the grade tap changed the principal
                    // subject list; in every other case it changed the class room list.
                    if (isPrincipal) {
                        if (currentPos == 0) {
                            adapter_info_subject_principal.notifyDataSetChanged();
                        } else {
                            adapter_info_room.notifyDataSetChanged();
                        }
                    } else {
                        adapter_info_room.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    adapter_info_subject.notifyDataSetChanged();
                    break;
                case 2:
                    adapter_info_grade.notifyDataSetChanged();
                    break;
                // With currentPos 0 only the principal subject list is refreshed, otherwise the
                // class room and subject lists.
                case 20:
                    if (currentPos == 0) {
                        adapter_info_subject_principal.notifyDataSetChanged();
                    } else {
                        adapter_info_room.notifyDataSetChanged();
                        adapter_info_subject.notifyDataSetChanged();
                    }
                    break;
                case 21:
                    adapter_info_subject.notifyDataSetChanged();
                    break;
                case 22:
                    if (currentPos == 0) {
                        adapter_info_grade_principal.notifyDataSetChanged();
                        adapter_info_subject_principal.notifyDataSetChanged();
                    } else {
                        adapter_info_grade.notifyDataSetChanged();
                        adapter_info_room.notifyDataSetChanged();
                        adapter_info_subject.notifyDataSetChanged();
                    }
                    break;

            }

        }
    };
    /**
     * Handles taps in the principal popup. focus 0 is a grade row and focus 2 a subject row; no
     * other focus value is acted on.
     */
    private OnConditionItemClickListener principalListener = new OnConditionItemClickListener() {
        @Override
        public void onConditionItemClick(int pos, int roomPos, int subjectPos, int focus, TextView t1, TextView t2, TextView t3) {
            if (focus == 0) {
                gradePrincipal = pos;
                // Clearing the subject position keeps the label from showing a subject of the
                // previous grade until a new one is tapped.
                subjectPrincipal = -1;
                recycler_view_grade_principal.setVisibility(View.VISIBLE);
                recycler_view_subject_principal.setVisibility(View.VISIBLE);
                // Replaces the subject rows with those of the tapped grade and clears their
                // highlight, so a subject of the new grade must be tapped to load a report.
                adapter_info_subject_principal.addAll(principalInfo.get(pos).getSubjectVOS());
                adapter_info_subject_principal.setSelect(-1);
                handler.sendEmptyMessage(0);
            }
            if (focus == 2) {
                // A subject tap closes the popup, sets the label and loads the school report for
                // gradePrincipal and this subject.
                hasSelected = true;
                subjectPrincipal = subjectPos;
                requestPrinciPalContentData(subjectPos);
            }

        }

        @Override
        public void onCancelItemClick(int focus) {
            // Cancelling the grade hides the subject list and sets gradePrincipal to -1, which
            // stops the label from being rebuilt until a full grade and subject pick is made
            // again.
            if (focus == 0) {
                recycler_view_grade_principal.setVisibility(View.VISIBLE);
                recycler_view_subject_principal.setVisibility(View.INVISIBLE);
                gradePrincipal = -1;
                adapter_info_subject_principal.setSelect(-1);
                handler.sendEmptyMessage(20);
            }
        }
    };

    /**
     * Handles taps in the class popup: focus 0 is a grade row, 1 a room row and 2 a subject row.
     * Each deeper list reads the position stored by the tap above it.
     */
    private OnConditionItemClickListener listener = new OnConditionItemClickListener() {

        @Override
        public void onConditionItemClick(int pos, int roomPos, int subjectPos, int focus, TextView t1, TextView t2, TextView t3) {
            if (focus == 0) {
                grade = pos;
                room = -1;
                recycler_view_grade.setVisibility(View.VISIBLE);
                // The subject list is hidden until a room of the new grade is chosen, since the
                // current subject rows belong to the old room.
                recycler_view_subject.setVisibility(View.INVISIBLE);
                recycler_view_room.setVisibility(View.VISIBLE);
                adapter_info_room.addAll(info.get(pos).getRoomVO1s());
                adapter_info_room.setSelect(-1);
                handler.sendEmptyMessage(0);
            }
            if (focus == 1) {
                room = roomPos;
                subject = -1;
                recycler_view_grade.setVisibility(View.VISIBLE);
                recycler_view_room.setVisibility(View.VISIBLE);
                recycler_view_subject.setVisibility(View.VISIBLE);
                // Reads subjects through the grade stored by the last grade tap, or 0 from the
                // initial load; for grade 1 and room 2 this lists the subjects of
                // info.get(1).getRoomVO1s().get(2).
                adapter_info_subject.addAll(info.get(grade).getRoomVO1s().get(room).getSubjectVOs());
                adapter_info_subject.setSelect(-1);
                handler.sendEmptyMessage(1);
            }
            if (focus == 2) {
                // Stores the subject position and loads the class report for the stored grade and
                // room.
                hasSelected = true;
                subject = subjectPos;
                requestContentData(subjectPos);
            }
        }

        @Override
        public void onCancelItemClick(int focus) {
            // Cancelling the grade clears room and subject too and hides both of their lists,
            // leaving only the grade list visible.
            if (focus == 0) {
                recycler_view_grade.setVisibility(View.VISIBLE);
                recycler_view_room.setVisibility(View.INVISIBLE);
                recycler_view_subject.setVisibility(View.INVISIBLE);
                grade = -1;
                room = -1;
                adapter_info_room.setSelect(-1);
                adapter_info_subject.setSelect(-1);
                handler.sendEmptyMessage(20);
            }
            // Cancelling the room keeps the grade but hides the subject list and clears its
            // highlight.
            if (focus == 1) {
                recycler_view_grade.setVisibility(View.VISIBLE);
                recycler_view_room.setVisibility(View.VISIBLE);
                recycler_view_subject.setVisibility(View.INVISIBLE);
                room = -1;
                adapter_info_subject.setSelect(-1);
                handler.sendEmptyMessage(21);
            }
        }
    };

    /**
     * When getCurrentSelectedClassInfo returns null, the content page's list helper is given a
     * page size of 2 and the signed-in account before the null class info is passed on.
     */
    @Override
    protected void changeGrade(int position) {
        // 切换年级
        ClassInfo classInfo = getCurrentSelectedClassInfo();
        if (classInfo == null) {
            ReportListHttpHelper reportListHttpHelper = mReportContentFragment.getReportListHttpHelper();
            reportListHttpHelper.setPageSize(2);
            reportListHttpHelper.setAccount(UserManager.getInstance().getUserAccount());
        }
        mReportContentFragment.selectClassInfo(classInfo);
    }

    /**
     * Repeats the requests made in onViewCreated, including the school-level one only for
     * principals.
     */
    @Override
    public void onTryRefreshAgain() {
        requestData();
        if (isPrincipal) {
            requestPrincipalData();
        }
    }

    /**
     * The loading and error overlays attach to the root view found in onCreateView.
     */
    @Override
    public ViewGroup  getPageLoadingContainer() {
        return (ViewGroup)mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_principal_report:
                // The school tab always maps to page 0, which exists only for principals.
                currentPos = 0;
                mTvPrincipalReport.setTextColor(0xff4eb4f5);
                mTvClassReport.setTextColor(0xff41495e);
                mLinePrincipalReport.setBackgroundColor(0xff4eb4f5);
                // 0x000000 has zero alpha, so the inactive tab's underline becomes transparent.
                mLineClassReport.setBackgroundColor(0x000000);
                mReportListViewPager.setCurrentItem(currentPos);
                break;
            case R.id.tv_class_report:
                // The class page is at position 1 when the school page sits before it, and at 0
                // otherwise.
                if (isPrincipal) {
                    currentPos = 1;
                } else {
                    currentPos = 0;
                }
                mTvClassReport.setTextColor(0xff4eb4f5);
                mTvPrincipalReport.setTextColor(0xff41495e);
                mLineClassReport.setBackgroundColor(0xff4eb4f5);
                mLinePrincipalReport.setBackgroundColor(0x000000);
                mReportListViewPager.setCurrentItem(currentPos);
                break;
            case R.id.img_right_up:
            // The arrow icon and the selection label share one toggle: close the open popup, or
            // open the one that belongs to the current page.
            case R.id.text_select_show:
                if (isPrincipal) {
                    if (currentPos == 0) {//校长联考
                        // No school options have loaded yet, so there is nothing to show.
                        if (principalInfo == null) {
                            return;
                        }
                        // Whichever popup is open is closed first, so at most one popup is visible
                        // at a time.
                        if (principalWindow.isShowing()) {
                            if (window.isShowing()) {
                                window.dismiss();
                            }
                            principalWindow.dismiss();
                            img_right_up.setImageResource(R.drawable.choose_up);
                        } else {
                            if (window.isShowing()) {
                                window.dismiss();
                            }
                            // Message 2 refreshes the class grade list before the popup appears.
                            handler.sendEmptyMessage(2);
                            // Dims the page under the popup; the dismiss listener removes the
                            // dimming.
                            mPrincipalReportContentFragment.setAlpha(true);
                            img_right_up.setImageResource(R.drawable.choose_down);
                            principalWindow.showAsDropDown(img_right_up, 0, 0);
                            // Rebuilds the label from stored positions only when a full grade and
                            // subject pick exists for the school page.
                            if (hasSelected && gradePrincipal >= 0 && subjectPrincipal >= 0) {
                                text_select_show.setText(principalInfo.get(gradePrincipal).getGradeName() + principalInfo.get(gradePrincipal).getSubjectVOS().get(subjectPrincipal).getSubjectName());
                            }
                        }
                    } else {
                        // Same toggle for the class page of a principal, guarded by the class
                        // options having loaded.
                        if (info == null) {
                            return;
                        }
                        if (window.isShowing()) {
                            if (principalWindow.isShowing()) {
                                principalWindow.dismiss();
                            }
                            window.dismiss();
                            img_right_up.setImageResource(R.drawable.choose_up);
                        } else {
                            if (principalWindow.isShowing()) {
                                principalWindow.dismiss();
                            }
                            handler.sendEmptyMessage(2);
                            mReportContentFragment.setAlpha(true);
                            img_right_up.setImageResource(R.drawable.choose_down);
                            window.showAsDropDown(img_right_up, 0, 0);
                            // The label is rebuilt only when grade, room and subject all hold
                            // chosen positions.
                            if (hasSelected && grade >= 0 && room >= 0 && subject >= 0) {
                                text_select_show.setText(info.get(grade).getRoomVO1s().get(room).getRoomName() + info.get(grade).getRoomVO1s().get(room).getSubjectVOs().get(subject).getSubjectName());
                            }
                        }
                    }
                } else {
                    // Non-principals have only the class popup; this branch toggles it without
                    // checking info.
                    if (window.isShowing()) {
                        if (principalWindow.isShowing()) {
                            principalWindow.dismiss();
                        }
                        window.dismiss();
                        img_right_up.setImageResource(R.drawable.choose_up);
                    } else {
                        if (principalWindow.isShowing()) {
                            principalWindow.dismiss();
                        }
                        handler.sendEmptyMessage(2);
                        mReportContentFragment.setAlpha(true);
                        img_right_up.setImageResource(R.drawable.choose_down);
                        window.showAsDropDown(img_right_up, 0, 0);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Keeps the tab colours, label and currentPos in step when the user swipes; only
     * onPageSelected does anything.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Only principals have two pages, so for other users this does nothing and currentPos
            // stays 0.
            if (isPrincipal) {
                if (index == 0) {
                    mTvPrincipalReport.setTextColor(0xff4eb4f5);
                    mTvClassReport.setTextColor(0xff41495e);
                    mLinePrincipalReport.setBackgroundColor(0xff4eb4f5);
                    mLineClassReport.setBackgroundColor(0x000000);
                    if (principalInfo != null) {
                        if (hasSelected && gradePrincipal >= 0 && subjectPrincipal >= 0) {
                            text_select_show.setText(principalInfo.get(gradePrincipal).getGradeName() + principalInfo.get(gradePrincipal).getSubjectVOS().get(subjectPrincipal).getSubjectName());

                        }
                    }
                    // currentPos is updated here so the next selector click opens the popup of the
                    // page just shown.
                    currentPos = index;
                } else {
                    mTvClassReport.setTextColor(0xff4eb4f5);
                    mTvPrincipalReport.setTextColor(0xff41495e);
                    mLineClassReport.setBackgroundColor(0xff4eb4f5);
                    mLinePrincipalReport.setBackgroundColor(0x000000);
                    // Restores the class label from stored positions, which may differ from what
                    // the school page showed.
                    if (info != null) {
                        if (hasSelected && grade >= 0 && room >= 0 && subject >= 0) {
                            text_select_show.setText(info.get(grade).getRoomVO1s().get(room).getRoomName() + info.get(grade).getRoomVO1s().get(room).getSubjectVOs().get(subject).getSubjectName());

                        }
                    }
                    currentPos = index;
                }
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Closes the class popup, which runs its dismiss listener, then reads ids through the stored
     * grade and room and the tapped subject. With grade 0, room 1 and subjectPos 2 it sends
     * info.get(0).getRoomVO1s().get(1).getSubjectVOs().get(2)'s subject id, room 1's id and grade
     * 0's id to the class page, and the label shows that room's name followed by the subject name.
     */
    private void requestContentData(int subjectPos) {
        if (window.isShowing()) {
            window.dismiss();
        }
        int grad = info.get(grade).getGradeId();
        String room_id = info.get(grade).getRoomVO1s().get(room).getRoomId();
        int subject_id = info.get(grade).getRoomVO1s().get(room).getSubjectVOs().get(subjectPos).getSubjectId();
        text_select_show.setText(info.get(grade).getRoomVO1s().get(room).getRoomName() + info.get(grade).getRoomVO1s().get(room).getSubjectVOs().get(subjectPos).getSubjectName());
        mReportContentFragment.changeClass(subject_id, room_id, grad);
    }

    /**
     * School-page counterpart: closes the principal popup, labels it with grade name plus subject
     * name and passes only subject and grade ids, as this page has no room level.
     */
    private void requestPrinciPalContentData(int subjectPos) {
        if (principalWindow.isShowing()) {
            principalWindow.dismiss();
        }
        int grad = principalInfo.get(gradePrincipal).getGradeId();
        int subject_id = principalInfo.get(gradePrincipal).getSubjectVOS().get(subjectPos).getSubjectId();
        text_select_show.setText(principalInfo.get(gradePrincipal).getGradeName() + principalInfo.get(gradePrincipal).getSubjectVOS().get(subjectPos).getSubjectName());
        mPrincipalReportContentFragment.changeClass(subject_id, grad);
    }
}
