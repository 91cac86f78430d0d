/*
 * Fixed endpoint addresses for the teacher and principal features, plus a few web pages. Most
 * constants spell out the full address instead of joining it onto the prefix constants. Callers
 * pass them to ApiUtil and may append query strings themselves. They point to two services: the
 * container and common API on the main host, and the report service that the class, exam and
 * school analysis calls use.
 */
package com.peltaren.marking.teacher.network;

public class NetworkConstains {
	
	/**
	 * The report-page prefix; only URL_EXAM_REPORT is built from it here.
	 */
	public static final String URL_IP_HEAD = "https://ui.service.example/TeacherReport4M/report/";

	/**
	 * Prefixes for the main API and the report API; the full constants below repeat these prefixes
	 * instead of concatenating them.
	 */
	public static final String URL_HEAD = "https://www.service.example/api/";
	public static final String URL_REPORT_HEAD = "https://www.service.example/TeacherReport4M/api/";

	/**
	 * ApiUtil.login appends loginName and password query parameters to this address for its GET,
	 * and that is the call used to re-login after a token timeout.
	 */
	public static final String URL_LOGIN = "https://www.service.example/container/auth4app";
	public static final String URL_LOGIN2 = "https://www.service.example/container/auth4appFromXw";
	public static final String URL_UPLOAD_PICTURE = "https://www.service.example/container/api/common/uploadAvatar";
	public static final String URL_CHECK_UPDATE = "https://www.service.example/container/api/common/checkAppVersion";
	public static final String URL_RESET_PASSWORD = "https://www.service.example/container/api/common/resetPwd";
	public static final String URL_MAIN_NOTICE = "https://www.service.example/api/common/get_notice";
	public static final String URL_SEND_FEEDBACK = "https://www.service.example/container/api/common/suggest4Teacher";
	public static final String URL_SET_AVATAR = "https://www.service.example/container/api/common/setAvatar";
	public static final String URL_GET_CLASS_LIST = "https://www.service.example/TeacherReport4M/api/getTeacherClassList";
	public static final String URL_GET_ALL_LIMIT = "https://www.service.example/TeacherReport4M/api/getConditions";
	public static final String URL_GET_TENURE = "https://www.service.example/TeacherReport4M/api/getTenure";
	public static final String URL_GET_REPORT_LIST = "https://www.service.example/TeacherReport4M/api/getList";
	public static final String URL_GET_RECENT_REPORT_LIST = "https://www.service.example/TeacherReport4M/api/getExams";
	/**
	 * A String.format template whose four %s fill in order: schoolId, roomId, examId, subjectId.
	 * For example, the arguments 1, 2, 3 and 4 give a URL ending
	 * class/classreport?schoolId=1&roomId=2&examId=3&subjectId=4.
	 */
	public static final String URL_EXAM_REPORT = URL_IP_HEAD + "class/classreport?schoolId=%s&roomId=%s&examId=%s&subjectId=%s";
	public static final String URL_GET_BANNER = "https://www.service.example/mng/other/getCarouselList";
	/**
	 * Sending and checking an SMS code are separate endpoints, with the check constant defined
	 * further down.
	 */
	public static final String URL_GET_VERIFYING_CODE = "https://www.service.example/container/api/common/sendSmsCode";
	public static final String URL_BIND_PHONE = "https://www.service.example/container/api/common/bindMobile";
	public static final String URL_CHANGE_PWD = "https://www.service.example/api/modifyTeacherPwd";
	public static final String URL_CHEK_PASSWORD = "https://www.service.example/container/api/common/checkPwd";
	public static final String URL_SET_NEW_PASSWORD = "https://www.service.example/container/api/common/resetPwdByPwd";
	public static final String URL_RESET_STU_PWD = "https://www.service.example/container/api/common/resetPwd4Student";
	public static final String URL_CHECK_VERIFYING_CODE= "https://www.service.example/container/api/common/checkSmsCode";
	public static final String URL_GET_PARENT_CONTACT_BOOK = "https://www.service.example/api/ParentsAddress";

    //校长平台
    //考试列表
    public static final String URL_GET_PRINCIPAL_LIMIT = "https://www.service.example/TeacherReport4M/api/getSchoolConditions";
    public static final String URL_GET_EXAM_CONDITIONS = "https://www.service.example/TeacherReport4M/api/school/getExamConditions";

    //单次考试
    public static final String URL_GET_SCHOOL_EXAM_OVERVIEW = "https://www.service.example/TeacherReport4M/api/school/overview";//考试总览
    public static final String URL_GET_SCHOOL_EXAM_FOCUS_ON = "https://www.service.example/TeacherReport4M/api/school/scoreFollow";//校级分析关注度
    public static final String URL_GET_SCHOOL_EXAM_ITEM_ANALYZE = "https://www.service.example/TeacherReport4M/api/school/reportAnalyze";//各科平均分及年级
    public static final String URL_GET_SCHOOL_EXAM_RESULT = "https://www.service.example/TeacherReport4M/api/school/result";//学生成绩排名表
    public static final String URL_GET_SCHOOL_EXAM_RESULT_CONTRAST = "https://www.service.example/TeacherReport4M/api/school/scoreSplit";//校级成绩结构对比
    /**
     * The same address as URL_PRINCIPAL_MUL_STEP_STATISTICS, so the single-exam and multi-exam
     * score-step calls reach one endpoint.
     */
    public static final String URL_GET_SCHOOL_EXAM_SCORE_STEP = "https://www.service.example/TeacherReport4M/api/school/scoreStep";//各分数段
    public static final String URL_GET_SCHOOL_EXAM_SINGLE_AVERAGE = "https://www.service.example/TeacherReport4M/api/school/threeRateAvg";//三率二均
	public static final String URL_PRINCIPAL_SIN_GENERAL_COMMENT = "https://www.service.example/TeacherReport4M/api/school/paperResult";//总评

    //多次考试
    public static final String URL_PRINCIPAL_MUL_SUBJECT_OVERVIEW = "https://www.service.example/TeacherReport4M/api/school/mulSubOverview";//学科概述
    public static final String URL_PRINCIPAL_MUL_AVERAGE_CONTRAST = "https://www.service.example/TeacherReport4M/api/school/avgScoreCompare";//均分对比
    public static final String URL_PRINCIPAL_MUL_STEP_STATISTICS = "https://www.service.example/TeacherReport4M/api/school/scoreStep";//各分数段人数及占比统计
    public static final String URL_PRINCIPAL_MUL_PROS_AND_CONS = "https://www.service.example/TeacherReport4M/api/school/swSubjects";//学科优势分析

	/**
	 * These last three constants point to web pages rather than JSON API endpoints.
	 */
	public static final String PRIVACY_POLICY =
			"https://omni.vendor.example/sjy/vendor-privacy-policy.html";
	public static final String URL_ABOUT_US = "https://omni.vendor.example/sjy/about.html";
	public static final String CANCELLATION = "https://www.vendor.example/container/mobile/vendor_cancellation.jsp";


}
