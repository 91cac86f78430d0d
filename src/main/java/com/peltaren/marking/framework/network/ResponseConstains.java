/*
 * User-facing Chinese error messages shown for a network failure, a busy server and a cancelled
 * operation.
 */
package com.peltaren.marking.framework.network;

public class ResponseConstains {

    public static final String NETWORK_ERROR = "联网失败，请检查网络连接!";
    public static final String SERVER_ERROR = "服务器繁忙，请稍后再试。";
    public static final String CANCEL_ERROR = "操作已取消";

}
