/*
 * Lists exam reports for a chosen grade, class and subject in a paged list with an empty view.
 * When the isRecent argument is true, refreshes run the base paging flow through
 * mReportListHttpHelper, which setInfo or selectClassInfo configure, with parseData decoding the
 * response. When it is false, refreshes call requestData, which fetches via ApiUtil using the
 * fields stored by changeClass. ReportAdapter is built as a non-principal adapter, so tapped
 * reports open ReportWebView. Loading more pages only hides the footer animation.
 */
package com.peltaren.marking.teacher.ui.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.peltaren.marking.framework.adapter.BaseAdapterEx;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BasePagingFragment;
import com.peltaren.marking.teacher.http.BasePageHttpHelper;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.ui.model.ClassInfo;
import com.peltaren.marking.teacher.ui.model.ExamInfo;
import com.peltaren.marking.teacher.ui.model.ReportListInfo;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReportContentFragment extends BasePagingFragment<ExamInfo> {
    protected ReportListHttpHelper mReportListHttpHelper;
    private boolean isRecent = true; //是否显示最新考试
    private int subjectCode;//选中的学科id
    private String roomid;//选中的班级id
    private int gradeId;//选中的年级id

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // isRecent keeps its default of true when no arguments were supplied.
        if (getArguments() != null) {
            isRecent = getArguments().getBoolean("isRecent");
        }
    }

    public void showEmpty() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDfvManager.hideAnimo();
                mDfvManager.ShowEmpty();
            }
        });
    }

    public void setAlpha(boolean is) {
        if (is) {
            alpha.setVisibility(View.VISIBLE);
        } else {
            alpha.setVisibility(View.GONE);
        }
    }

    public void setInfo(int gradeId, String roomId, int subjectId) {
        // Only a non-null room with positive grade and subject ids clears the list and
        // reconfigures the helper. Any other input just starts a refresh with the helper's
        // previous settings.
        if (roomId != null && gradeId > 0 && subjectId > 0) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mReportListHttpHelper.setInfo("" + gradeId, roomId, "" + subjectId);
            mDfvManager.showHeaderRefreshing();
        } else
        if (mDfvManager != null) {
            mDfvManager.showHeaderRefreshing();
        }

    }

    /**
     * A null class leaves the helper's class id unchanged and only refreshes. A non-null one
     * clears the list first, so old rows are not shown while the new ones load.
     */
    public void selectClassInfo(ClassInfo classInfo) {
        if (classInfo != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mReportListHttpHelper.setClassId(classInfo.getId());
            mDfvManager.showHeaderRefreshing();
        } else
        if (mDfvManager != null) {
            mDfvManager.showHeaderRefreshing();
        }

    }

    @Override
    public void onRefresh(int pageIndex) {
        // isRecent decides which data source a pull-to-refresh uses; pageIndex is only passed on
        // in the paging case.
        if (!isRecent) {
            requestData();
        } else {
            super.onRefresh(pageIndex);
        }

    }

    @Override
    public void onLoadMore(int pageIndex) {
        // No further pages are fetched; the footer spinner is just stopped on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDfvManager.hideFootAnimo();
            }
        });
    }


    /**
     * Stores the filter and fetches at once, bypassing the paging helper.
     */
    public void changeClass(int subjectCode, String roomid, int gradeId) {
        this.subjectCode = subjectCode;
        this.roomid = roomid;
        this.gradeId = gradeId;


        requestData();
    }


    public void requestData() {
        // String.format appends the query parameters in order. A null roomid becomes the text
        // null, and an unset gradeId or subjectCode becomes 0. Example: grade 7, room 3 and
        // subject 2 end the query with &grade=7&roomId=3&subjectId=2.
        String url = String.format("%s?account=%s", "https://www.school-reports.example/TeacherReport4M/api/getList", UserManager.getInstance().getUserAccount());

        // A missing school id is sent as an empty value, not as the text null.
        url = String.format("%s&schoolId=%s", url, UserManager.getInstance().getSchoolId() == null ? "" : UserManager.getInstance().getSchoolId());
        url = String.format("%s&grade=%s", url, gradeId);
        url = String.format("%s&roomId=%s", url, roomid);
        url = String.format("%s&subjectId=%s", url, subjectCode);
        ApiUtil.getInstance().getList(url, ReportListInfo.class, results -> {
            Activity activity = getActivity();
            // The fragment may have been detached by the time the response arrives. Without an
            // activity there is no UI thread to post to, so the result is dropped.
            if (activity == null) {
                return;
            }
            try {
                List<ExamInfo> datas = new ArrayList<>();
                for (int j = 0; j < results.size(); j++) {
                    ReportListInfo resultListInfo = results.get(j);
                    // Each ReportListInfo is copied field by field into an ExamInfo. Grade, school
                    // id and subject id become strings by concatenation with an empty string.
                    ExamInfo item = new ExamInfo();
                    item.setGrade_name(resultListInfo.getGrade_name());
                    item.setGrade("" + resultListInfo.getGrade());
                    item.setExam_timeStr(resultListInfo.getExam_timeStr());
                    item.setName(resultListInfo.getName());
                    item.setType_name(resultListInfo.getType_name());
                    item.setId(resultListInfo.getId());
                    item.setSchool_id("" + resultListInfo.getSchool_id());
                    item.setRoom_id(resultListInfo.getRoom_id());
                    item.setSubject_id("" + resultListInfo.getSubject_id());
                    item.setSubject_name(resultListInfo.getSubject_name());
                    item.setGen(resultListInfo.getGen());
                    item.setOpen(resultListInfo.getOpen());
                    item.setNewExam(resultListInfo.getNewExam());
                    datas.add(item);
                }
                // The list is set, notified and the views changed on the UI thread.
                if (datas.size() > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setList(datas);
                            mAdapter.notifyDataSetChanged();
                            mDfvManager.hideAnimo();
                            mDfvManager.hideEmpty();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                            mDfvManager.hideAnimo();
                            mDfvManager.ShowEmpty();
                        }
                    });

                }
            } catch (Exception e) {
                // Any exception while building the list shows a parse-error toast, then empties
                // the list and shows the empty view.
                CommonUtils.showToast(getContext(), R.string.str_parse_data_exception);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        mDfvManager.hideAnimo();
                        mDfvManager.ShowEmpty();
                    }
                });
            }
        }, error -> {
            // A failed request also empties the list and shows the empty view, after the same
            // detached-fragment check.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                mDfvManager.hideAnimo();
                mDfvManager.ShowEmpty();
            }
        });
        });

    }

    public ReportListHttpHelper getReportListHttpHelper() {
        return mReportListHttpHelper;
    }

    @Override
    protected void initView() {
        super.initView();
        mDfvManager.setEmptyViewText(R.string.str_no_exam_report, R.string.exception_network_error);
    }

    @Override
    protected BaseAdapterEx initAdapter() {
        // false marks the viewer as a non-principal, so row taps open ReportWebView.
        return new ReportAdapter(mContext, false);
    }

    @Override
    protected BasePageHttpHelper initHttpHelper() {
        // The helper is kept in mReportListHttpHelper, where setInfo and selectClassInfo configure
        // it, and is also returned to the base class. The context must be an Activity for the cast
        // to succeed.
        return mReportListHttpHelper = new ReportListHttpHelper((Activity) getMyContext());
    }

    @Override
    protected List<ExamInfo> parseData(String data) throws JsonSyntaxException, JSONException {
        // Gson maps a JSON array straight onto ExamInfo objects, whereas requestData converts
        // ReportListInfo by hand.
        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<List<ExamInfo>>() {
        }.getType());
    }

    @Override
    protected void addTopSplitView() {
    }
}
