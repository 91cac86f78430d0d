/*
 * Static entry points for the app's server calls; each builds its parameters or query URL and
 * hands them to a throwaway BaseHttp. createBaseHttpByCancel makes that BaseHttp with the dialog
 * off, id 0, cancellation tied to the caller's context and the given listener, and the two request
 * helpers send it as a POST or a GET. Many URLs are first passed through SignatureAuthUtils, and
 * the string it returns is what gets requested. login stores the credentials that autoLogin later
 * reuses, and BaseHttp calls autoLogin when a response reports an expired session.
 */
package com.peltaren.marking.teacher.http;

import android.content.Context;
import android.text.TextUtils;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.framework.utils.ResultCodeUtils;
import com.peltaren.marking.framework.utils.SignatureAuthUtils;
import com.peltaren.marking.teacher.http.BaseHttp.BaseHttpListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public final class MasterHttpUtils {

    /**
     * Sent as a POST with no body parameters and with failure toasts off.
     */
    public static void notice(Context context, BaseHttpListener httpListener) {
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/api/common/get_notice", null, context, 0, false, httpListener);
    }

    public static void login(final Context context, final String username, final String password, boolean isShowToast, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.put("loginName", username);
        params.put("password", password);
        // The caller's listener is wrapped so the user data is parsed and stored before the caller
        // hears of success.
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/auth4app", params, context, 0, isShowToast, new BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp baseHttp, String result) {
                // A response the user parser rejects counts as a failure even though the request
                // itself succeeded.
                boolean isSuccess = UserManager.getInstance().parseJson(result);
                if (isSuccess) {//登录成功，记录账号密码
                    // Saved only after a successful parse, so autoLogin replays only credentials
                    // that produced a parsed login.
                    PreferencesUtil.commit("key_user_name", username);
                    PreferencesUtil.commit("key_pwd", password);
                    if (httpListener != null) httpListener.onRequestSuccess(baseHttp, result);
                } else {
                    // The caller gets PARSE_JSON_EXCEPTION with its standard message instead of
                    // the raw result.
                    if (httpListener != null)
                        httpListener.onRequestFailure(baseHttp, ResultCodeUtils.PARSE_JSON_EXCEPTION, ResultCodeUtils.getErrorInfo(ResultCodeUtils.PARSE_JSON_EXCEPTION));
                }
            }

            @Override
            public void onRequestFailure(BaseHttp baseHttp, int errorNo, String errorInfo) {
                // Network and server failures pass through unchanged.
                if (httpListener != null)
                    httpListener.onRequestFailure(baseHttp, errorNo, errorInfo);
            }
        });
    }

    //使用存在SharePreference中的账号密码进行登陆
    public static void autoLogin(Context context, final BaseHttpListener httpListener) {
        String username = PreferencesUtil.getString("key_user_name", "");
        String password = PreferencesUtil.getString("key_pwd", "");
        // If either stored value is empty, no request is made: the listener gets AUTO_LOGIN_ERROR
        // at once with a null BaseHttp and an empty message, so listeners must accept both.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Toasts are off here, so a failed background re-login shows nothing from this call;
            // the re-login path in BaseHttp shows its own message and opens the login screen.
            login(context, username, password, false, httpListener);
        } else {
            if (httpListener != null) {
                httpListener.onRequestFailure(null, ResultCodeUtils.AUTO_LOGIN_ERROR, "");
            }
        }
    }

    //获取验证码-注册
    public static void getTheVerifyingCode(Context mContext, String phoneNum, int type, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        // Same endpoint as getTheVerifyingCodeByChangePhoneNum; the two differ only in the
        // usertype value, and type passes through as businessTypeCode.
        params.put("usertype", "0x01");
        params.put("phone", phoneNum);
        params.put("businessTypeCode", type);
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/api/common/sendSmsCode", params, mContext, 0, true, httpListener);
    }

    //核对验证码
    public static void checkVerifyingCode(Context mContext, String phone, String code, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        // This call and setNewPassword send their flag under calltype rather than usertype.
        params.put("calltype", "0x02");
        params.put("phone", phone);
        params.put("code", code);
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/api/common/checkSmsCode", params, mContext, 0, true, httpListener);
    }

    //设置新密码
    public static void setNewPassword(Context mContext, String phone, String password, final BaseHttpListener httpListener) {
        // The account is identified by phone alone; no user id is sent.
        RequestParams params = new RequestParams();
        params.put("calltype", "0x10");
        params.put("phone", phone);
        params.put("password", password);
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/api/common/resetPwd", params, mContext, 0, true, httpListener);
    }

    //验证原密码
    public static void verifyingPassword(Context mContext, String phone, String password, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.put("usertype", "0x08");
        params.put("phone", phone);
        // Also sends the signed-in user's id from getUId, so a user must already be loaded.
        params.put("id", UserManager.getInstance().getUId());
        params.put("password", password);
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/api/common/checkPwd", params, mContext, 0, true, httpListener);
    }

    //获取验证码-修改绑定手机
    public static void getTheVerifyingCodeByChangePhoneNum(Context mContext, String phoneNum, int type, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.put("usertype", "0x04");
        params.put("phone", phoneNum);
        params.put("businessTypeCode", type);
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/api/common/sendSmsCode", params, mContext, 0, true, httpListener);
    }

    //绑定新的手机号码
    public static void bindNewPhoneNum(Context mContext, String phoneNum, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        // The user is identified through getUserUid, a different getter from the getUId that
        // verifyingPassword uses.
        params.put("usertype", "0x20");
        params.put("phone", phoneNum);
        params.put("uid", UserManager.getInstance().getUserUid());
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/api/common/bindMobile", params, mContext, 0, true, httpListener);
    }

    //更改密码
    public static void changePassword(Context mContext, String oldPassword, String password, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        // The account comes from the loaded user, not from the login name stored in preferences.
        params.put("account", UserManager.getInstance().getUserAccount());
        params.put("old_password", oldPassword);
        params.put("password", password);
        createBaseHttpByCancelAndRequest("https://api.exam-service.example/container/api/common/resetPwdByPwd", params, mContext, 0, true, httpListener);
    }

    //请求banner
    public static void getBannerList(Context mContext, BaseHttpListener httpListener) {
        // Reads the login name saved by login(), so it is empty before the first successful login;
        // the value enters the query without escaping.
        String account = PreferencesUtil.getString("key_user_name", "");
        String url = String.format("%s?account=%s", "https://api.exam-service.example/mng/other/getCarouselList", account);
        // Sent as a GET with failure toasts off.
        createBaseHttpByCancelAndGetRequest(url, null, mContext, 0, false, httpListener);
    }

    //获取班级列表
    public static void getClassList(Context mContext, BaseHttpListener httpListener) {
        String tid = UserManager.getInstance().getUserId();
        String url = String.format("%s?tid=%s", "https://api.exam-service.example/TeacherReport4M/api/getTeacherClassList", tid);
        // The signer receives the whole query URL, and its return value replaces that URL as the
        // one requested.
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //获取联系人列表
    public static void getParentContactBookList(Context mContext, String classId, final BaseHttpListener httpListener) {
        String url = String.format("%s?rid=%s", "https://api.exam-service.example/api/ParentsAddress", classId);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        // Signed like the GET calls but sent as a POST with no body.
        createBaseHttpByCancelAndRequest(signature, null, mContext, 0, true, httpListener);
    }

    //重置学生登陆密码
    public static void resetStudentPwd(Context mContext, String studyNo, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.put("system_no", studyNo);
        // params only feeds the string passed to the signer; the request has no body, and the
        // signer's return value is the entire request URL.
        String signature = SignatureAuthUtils.authenticationSignature("https://api.exam-service.example/container/api/common/resetPwd4Student", params.toString());
        createBaseHttpByCancelAndRequest(signature, null, mContext, 0, true, httpListener);
    }

    //发送反馈信息
    public static void sendFeedback(Context mContext, String feedback, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.put("client", "2");
        params.put("mobile_info", AppInfo.DEVICEID);
        params.put("version", AppInfo.APP_VERSION_NAME);
        params.put("content", feedback);
        // The signer sees the URL with the params as a query string, and the same params are sent
        // again as the POST body.
        String signature = SignatureAuthUtils.authenticationSignature(AsyncHttpClient.getUrlWithQueryString(false, "https://api.exam-service.example/container/api/common/suggest4Teacher", params));
        createBaseHttpByCancelAndRequest(signature, params, mContext, 0, true, httpListener);
    }

    //检查版本
    public static void checkUpdate(Context mContext, boolean isShowToast, final BaseHttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.put("appNo", "YOUR_APP_NO");
        params.put("versionNo", AppInfo.APP_VERSION_NAME);
        // Same sign-then-POST shape as resetStudentPwd; isShowToast lets the caller decide whether
        // a failure toasts.
        String signature = SignatureAuthUtils.authenticationSignature("https://api.exam-service.example/container/api/common/checkAppVersion", params.toString());
        createBaseHttpByCancelAndRequest(signature, null, mContext, 0, isShowToast, httpListener);
    }

    //获取学校考试条件
    public static void getSchoolExamConditions(Context mContext, String examId, final BaseHttpListener httpListener) {
        // Ids are formatted into the query unescaped, so they must not contain characters such as
        // & or =.
        String url = String.format("%s?examId=%s&account=%s", "https://api.exam-service.example/TeacherReport4M/api/school/getExamConditions", examId, UserManager.getInstance().getUserAccount());
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //学校考试结果
    public static void getSchoolExamResult(Context mContext, String examId, String schoolId, String subjectId, final BaseHttpListener httpListener) {
        // This and the following school report calls share one pattern: a query URL of examId,
        // schoolId and subjectId, signed, then sent as a GET with toasts on.
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s", "https://api.exam-service.example/TeacherReport4M/api/school/result", examId, schoolId, subjectId);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //获取考试结果分数段比对
    public static void getSchoolExamResultContrast(Context mContext, String examId, String schoolId, String subjectId, final BaseHttpListener httpListener) {
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s", "https://api.exam-service.example/TeacherReport4M/api/school/scoreSplit", examId, schoolId, subjectId);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //考试结果总览
    public static void getSchoolExamOverview(Context mContext, String examId, String schoolId, String subjectId, final BaseHttpListener httpListener) {
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s", "https://api.exam-service.example/TeacherReport4M/api/school/overview", examId, schoolId, subjectId);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //考试结果分数段阶梯
    public static void getSchoolExamScoreStep(Context mContext, String examId, String schoolId, String subjectId, int roomType, final BaseHttpListener httpListener) {
        // roomType is an int formatted with %s; for example, 2 becomes roomType=2.
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s&roomType=%s", "https://api.exam-service.example/TeacherReport4M/api/school/scoreStep", examId, schoolId, subjectId, roomType);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //考试结果临界生关注
    public static void getSchoolExamScoreFocusOn(Context mContext, String examId, String schoolId, String subjectId, int roomType, final BaseHttpListener httpListener) {
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s&roomType=%s", "https://api.exam-service.example/TeacherReport4M/api/school/scoreFollow", examId, schoolId, subjectId, roomType);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //学科三率及班级均分、均值比率
    public static void getSchoolExamSingleAverage(Context mContext, String examId, String schoolId, String subjectId, int roomType, final BaseHttpListener httpListener) {
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s", "https://api.exam-service.example/TeacherReport4M/api/school/threeRateAvg", examId, schoolId, subjectId);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    //考试结果题目分析
    public static void getSchoolExamItemAnalyze(Context mContext, String examId, String schoolId, String subjectId, final BaseHttpListener httpListener) {
        String url = String.format("%s?examId=%s&schoolId=%s&subjectId=%s", "https://api.exam-service.example/TeacherReport4M/api/school/reportAnalyze", examId, schoolId, subjectId);
        String signature = SignatureAuthUtils.authenticationSignature(url);
        createBaseHttpByCancelAndGetRequest(signature, null, mContext, 0, true, httpListener);
    }

    /**
     * startRequest(params) defaults to method 1, so everything routed here is a POST.
     */
    private static void createBaseHttpByCancelAndRequest(String url, RequestParams params, Context mContext, int id, boolean isShowToast, final BaseHttpListener httpListener) {
        BaseHttp baseHttp = createBaseHttpByCancel(url, mContext, id, isShowToast, true, httpListener);
        baseHttp.startRequest(params);
    }

    /**
     * Method 0 makes this a GET; callers put their data in the URL and pass null params.
     */
    private static void createBaseHttpByCancelAndGetRequest(String url, RequestParams params, Context mContext, int id, boolean isShowToast, final BaseHttpListener httpListener) {
        BaseHttp baseHttp = createBaseHttpByCancel(url, mContext, id, isShowToast, true, httpListener);
        baseHttp.startRequest(params, (byte) 0);
    }

    private static BaseHttp createBaseHttpByCancel(final String url, Context mContext, int id, boolean isShowToast, boolean needCancel, final BaseHttpListener httpListener) {
        // Anonymous subclass that returns the captured url; it uses the no-Activity constructor,
        // so mAct stays null.
        BaseHttp baseHttp = new BaseHttp() {
            @Override
            protected String getRequestUrl() {
                return url;
            }
        };
        // Every caller passes 0, so all these requests share the same id.
        baseHttp.setId(id);
        // With the dialog off, BaseHttp creates a response handler only when httpListener is
        // non-null; with a null listener, nothing handles the reply.
        baseHttp.setShowDialog(false);
        baseHttp.setShowToast(isShowToast);
        // needCancel is always true from both callers, so BaseHttp.cancelRequest(mContext) can
        // abort these calls; with a null mContext the call is sent untracked and onFailed shows no
        // toast.
        baseHttp.setNeedCancel(needCancel, mContext);
        baseHttp.setBaseHttpListener(httpListener);
        return baseHttp;
    }
}
