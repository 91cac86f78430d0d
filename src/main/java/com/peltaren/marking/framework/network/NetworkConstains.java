package com.peltaren.marking.framework.network;

/**
 * 在此集中定义
 */
public class NetworkConstains {

    // 用户日志打点URL
    public static final String URL_USER_LOG = "userActionLog/batchCreate1";

//  获取STS令牌
    public static final String URL_GET_STS_INFO = "token";

    // 接口的顶级目录
    public static final String URL_CONTAINER_HEAD = "https://www.marking.example/api/";

    // 用户日志统计地址
    public static final String URL_LOG_HEAD = "";

    // 资料下载地址
    public static final String URL_ZXB_DOWNLOAD_HEAD = "";

    // tinker 查询新补丁接口
    public static final String URL_TINKER_QUERY_PATCH = "tinkerPatch/getPatchInfo";

    // 客户端补丁状态上报
    public static final String URL_TINKER_REPORT_PATCH = "tinkerPatch/updatePatchInfo";

    // apk自动更新信息
    public static final String URL_CHECK_UPDATE_NEW = "https://www.marking.example/api/app/checkUpdateByInfo";
}
