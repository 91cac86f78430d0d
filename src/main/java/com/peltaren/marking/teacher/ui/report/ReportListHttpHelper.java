/*
 * Supplies the URL and parameters for report-list requests made through BasePageHttpHelper, using
 * filter values set by the report fragments. With no room id it targets the getExams endpoint,
 * otherwise getList.
 */
package com.peltaren.marking.teacher.ui.report;

import android.app.Activity;
import android.text.TextUtils;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.teacher.http.BasePageHttpHelper;
import com.loopj.android.http.RequestParams;

public class ReportListHttpHelper extends BasePageHttpHelper {
    private String account;
    private String grade;
    private String mClassId;
    private String roomId;
    private String subjectId;
    private int schoolId;

    public ReportListHttpHelper(Activity context) {
        super(context);
    }

    public void setClassId(String classId) {
        this.mClassId = classId;
    }

    public void setInfo(String grade, String roomId, String subjectId) {
        this.grade = grade;
        this.roomId = roomId;
        this.subjectId = subjectId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    protected void prepareRequestParams(RequestParams params) {
        // Only the account is sent until a class id is set. After that, schoolId, grade, roomId
        // and subjectId are added; for example, setInfo("7","3","2") gives grade=7, roomId=3 and
        // subjectId=2. The account stays null unless setAccount was called.
        if (TextUtils.isEmpty(mClassId)) {
            params.put("account", account);
        } else {
            params.put("account", account);
            params.put("schoolId", UserManager.getInstance().getSchoolId());
            params.put("grade", grade);
            params.put("roomId", roomId);
            params.put("subjectId", subjectId);
        }
    }

    // Ignores the passed mode and always requests with mode 0
    @Override
    protected void request(String url, RequestParams params, byte httpMode) {
        super.request(url, params, (byte) 0);
    }

    @Override
    protected String getRequestUrl() {
        // The endpoint depends on roomId alone, so setInfo switches to getList even while the
        // class id is still empty.
        if (TextUtils.isEmpty(roomId)) {
            return "https://www.school-reports.example/TeacherReport4M/api/getExams";
        } else {
            return "https://www.school-reports.example/TeacherReport4M/api/getList";
        }
    }
}
