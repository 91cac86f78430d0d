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

    /**
     * System property with the base URL ("http://127.0.0.1:PORT") of a server on this machine, set by the
     * server stand-in (stubs/localserver). When it is set, the request layers send every request there.
     */
    public static final String SERVER_PROPERTY = "marking.server";

    /**
     * Returns url with its "scheme://host[:port]" replaced by the base URL of {@link #SERVER_PROPERTY}, keeping
     * path and query; returns url unchanged when the property is unset or url is not absolute.
     */
    public static String route(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || !url.substring(0, scheme).matches("(?i)https?")) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String rest = url.substring(end);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (rest.isEmpty() || rest.startsWith("/") ? rest : "/" + rest);
    }

}
