/*
 * Gson maps the server envelope's errorCode and errorInfo onto this class; ApiUtil reads it to
 * choose between success, re-login or error.
 */
package com.peltaren.marking.teacher.network;

import com.google.gson.annotations.SerializedName;

public class Result {
    /**
     * Stays -1 when the body has no errorCode, so that body counts as neither success nor timeout
     * and takes the error path.
     */
    @SerializedName("errorCode")
    private int mErrorCode = -1;
    @SerializedName("errorInfo")
    private String mErrorInfo;

    public boolean isSuccess() {
        return mErrorCode == 0;
    }

    /**
     * This code makes ApiUtil log in again and resend the request.
     */
    public boolean isTimeOut() {
        return mErrorCode == 100021;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

}
