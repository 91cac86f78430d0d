/*
 * Maps app error codes to user-facing messages in a SparseArray that the static block fills once.
 * get falls back to the unknown-error text for any code without a message.
 */
package com.peltaren.marking.framework.network;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 网络错误信息常量定义
 */
public class AppErrorConstants {

    // 定义token过期错误码
    public final static int TOKEN_TIMEOUT = 3001;

    // 定义授权码过期
    public final static int AUTH_TIMEOUT = 9801;

    // 定义网络异常错误码
    public final static int NETWORK_ERROR = -1000;

    // 定义网络超时
    public final static int SCOKET_TIME_OUT = 408;


    // 定义未知错误码常量
    public final static int UNKOWN_ERROR = -1;

    // 定义成功
    public final static int SUCCESS = 0;

    /**
     * Keys are the codes above; AUTH_TIMEOUT has no entry, so it gets the fallback message.
     */
    public static final SparseArray<String> ERRORS = new SparseArray<String>();

    static {
        ERRORS.put(NETWORK_ERROR, "网络错误，请稍后再试。");
        ERRORS.put(UNKOWN_ERROR, "网络错误，请稍后再试。");
        ERRORS.put(SCOKET_TIME_OUT, "网络错误，请稍后再试。");

        ERRORS.put(SUCCESS, "操作成功");

        ERRORS.put(TOKEN_TIMEOUT, "Token已经过期，请重新登录");
    }

    public static String get(int errorCode) {
        String errorInfo = ERRORS.get(errorCode);
        // SparseArray.get returns null for a missing key, so get(9801) returns the text stored
        // under UNKOWN_ERROR.
        if (TextUtils.isEmpty(errorInfo)) {
            errorInfo = ERRORS.get(UNKOWN_ERROR);
        }
        return errorInfo;
    }
}
