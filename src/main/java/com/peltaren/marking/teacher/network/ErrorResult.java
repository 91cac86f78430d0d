/*
 * Holds either an HTTP status or a server error code, and turns it into a message for display.
 */
package com.peltaren.marking.teacher.network;

import com.peltaren.marking.framework.utils.ResultCodeUtils;

public class ErrorResult {
    private String mErrorInfo;
    /**
     * -1 means no HTTP status was given, which sends getErrorInfo to the server-code lookup.
     */
    private int mCode = -1;
    private int mErrorCode = -1;

    public ErrorResult(String errorInfo, int errorCode) {
        mErrorInfo = errorInfo;
        mErrorCode = errorCode;
    }

    public ErrorResult(int code) {
        mCode = code;
    }

    /**
     * The stored mErrorInfo is not returned; the text comes from the HTTP status or from
     * ResultCodeUtils looking up mErrorCode.
     */
    public String getErrorInfo() {
        if (mCode != -1) {
            return "发生错误，HTTP状态码为" + mCode;
        }
        return ResultCodeUtils.getErrorInfo(mErrorCode);
    }
}
