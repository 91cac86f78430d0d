/*
 * Lists exam reports at school level for a chosen grade and subject, in a paged list with an empty
 * view. When the isRecent argument is true, refreshes run the base paging flow through
 * mReportListHttpHelper. When it is false, they call requestData, which queries the school-report
 * endpoint via ApiUtil using the fields stored by changeClass. ReportAdapter is built as a
 * principal adapter, so tapped reports open SchoolReportMainActivity. Loading more pages only
 * hides the footer animation.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReportPrincipalFragment extends BasePagingFragment<ExamInfo> {
    private boolean isRecent = true; //是否显示最新考试
    protected ReportListHttpHelper mReportListHttpHelper;
    private int subjectCode;//选中的学科id
    private int gradeId;//选中的年级id

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        } else if (mDfvManager != null) {
            mDfvManager.showHeaderRefreshing();
        }

    }


    /**
     * Once a class id is set, the helper sends the full filter set on its next request.
     */
    public void selectClassInfo(ClassInfo classInfo) {
        if (classInfo != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mReportListHttpHelper.setClassId(classInfo.getId());

            mDfvManager.showHeaderRefreshing();
        } else if (mDfvManager != null) {
            mDfvManager.showHeaderRefreshing();
        }

    }

    @Override
    public void onRefresh(int pageIndex) {
        if (!isRecent) {
            requestData();
        } else {
            super.onRefresh(pageIndex);
        }
    }

    @Override
    public void onLoadMore(int pageIndex) {
        // No paging happens beyond the first load; the footer spinner is stopped on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDfvManager.hideFootAnimo();
            }
        });

    }

    /**
     * Stores grade and subject and fetches at once. Unlike the class-level fragment, there is no
     * room to store.
     */
    public void changeClass( int subjectCode, int gradeId) {
        this.subjectCode = subjectCode;
        this.gradeId = gradeId;
        requestData();
    }

    public void requestData() {
        // The query carries account, school id (empty when null), grade and subject, but no room.
        // For example, grade 7 and subject 2 end it with &grade=7&subjectId=2, and unset ids are
        // sent as 0.
        String url = String.format("%s?account=%s", "https://www.school-reports.example/TeacherReport4M/api/getSchoolReports", UserManager.getInstance().getUserAccount());
        url = String.format("%s&schoolId=%s", url, UserManager.getInstance().getSchoolId() == null ? "" : UserManager.getInstance().getSchoolId());

        url = String.format("%s&grade=%s", url, gradeId);
        url = String.format("%s&subjectId=%s", url, subjectCode);
        ApiUtil.getInstance().getList(url, ReportListInfo.class, results -> {

            // Each ReportListInfo is copied into an ExamInfo, with grade, school id and subject id
            // turned into strings. The list, adapter and empty view are then updated directly
            // inside the callback.
            List<ExamInfo> datas = new ArrayList<>();
            for (int j = 0; j < results.size(); j++) {
                ReportListInfo resultListInfo = results.get(j);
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
                item.setNewExam(resultListInfo.getNewExam());
                item.setOpen(resultListInfo.getOpen());
                datas.add(item);
            }
            // A non-empty result replaces the list and hides the empty view; an empty one clears
            // the list and shows the empty view.
            if (datas.size() > 0) {
                mAdapter.setList(datas);
                mAdapter.notifyDataSetChanged();
                mDfvManager.hideAnimo();
                mDfvManager.hideEmpty();
            } else {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                mDfvManager.hideAnimo();
                mDfvManager.ShowEmpty();
            }
        }, error -> {
            // On a request error the list is cleared and the empty view shown, the same as for an
            // empty result.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mDfvManager.hideAnimo();
            mDfvManager.ShowEmpty();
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
        // true makes row taps open the school report screen instead of the web report.
        return new ReportAdapter(mContext, true);
    }

    @Override
    protected BasePageHttpHelper initHttpHelper() {
        // Kept in mReportListHttpHelper so that setInfo and selectClassInfo can configure it. The
        // context must be an Activity for the cast to succeed.
        return mReportListHttpHelper = new ReportListHttpHelper((Activity) getMyContext());
    }

    @Override
    protected List<ExamInfo> parseData(String data) throws JsonSyntaxException, JSONException {
        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<List<ExamInfo>>() {
        }.getType());
    }

    @Override
    protected void addTopSplitView() {
    }
}
