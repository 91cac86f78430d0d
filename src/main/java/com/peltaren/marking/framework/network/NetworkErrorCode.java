/*
 * Shared integer error codes and an error-info key. UNKNOWN_ERROR (-1) equals
 * AppErrorConstants.UNKOWN_ERROR.
 */
package com.peltaren.marking.framework.network;

public interface NetworkErrorCode {

    // 未知错误
    int UNKNOWN_ERROR = -1;

    // 服务器返回错误，也可标识网络错误
    int SERVER_ERROR = 0x700001;

    // 用户取消网络请求
    int USER_CANCEL = 0x700002;

    // 网络在线或离线错误
    int NETWORK_ERROR = 0x700003;

    // 传递请求参数错误
    int BAD_REQUEST_PARAM = 0x600001;

    /**
     * The deprecated int-based cancel methods treat 0 as a user cancel.
     */
    int CANCEL_REASON_USER = 0;

    int CANCEL_REASON_TIMEOUT = 1;

    interface ErrorInfo {
        // 传递请求参数错误
        String BAD_REQUEST_PARAM = "BAD_REQUEST_PARAM";
    }
}
