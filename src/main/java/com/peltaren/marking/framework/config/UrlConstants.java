package com.peltaren.marking.framework.config;

public class UrlConstants {

    /**
     * URL_HEAD ends with a slash, so every suffix added to it below must not begin with one.
     */
    public static final String URL_HEAD = "https://www.marking-service.example/";
    public static final String URL_AGREEMENT = "https://www.marking-vendor.example/";

    public static final String URL_HTML_BASE = "https://ui.marking-service.example/TeacherReport4M/report/";
    public static final String URL_MULTI = "https://ui.marking-service.example/TeacherReport4M/report/multi";
    public static final String URL_SINGLE = "https://ui.marking-service.example/TeacherReport4M/report/sin";

    public static final String STS_BASE = "";

    //业务BASE
    public static final String URL_BASE = URL_HEAD + "api/";
    //登陆BASE
    public static final String URL_LOGIN_BASE = URL_HEAD + "container/api/";
    //阅卷BASE
    public static final String URL_MARK_BASE = URL_HEAD + "exam-mobile/api/";
    //报告BASE
    public static final String URL_REPORT_BASE = URL_HEAD + "TeacherReport4M/api/";
    //管理系统
    public static final String URL_MNG = URL_HEAD + "mng/";

}
