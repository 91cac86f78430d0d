/*
 * Turns raw HTTP responses into calls on a CommanHandler: the body is parsed as JSON, errorCode 0
 * yields onSuccess with the result or data field, and other codes yield onFailed with a message
 * chosen per code. Each code is first passed with this handler to TokenHelper, and a false answer
 * stops reporting here. A later successful onTokenAccess resends the same url and params through
 * HttpClientHelper with this same instance as handler, so mExecutionCount carries over between
 * attempts.
 */
package com.peltaren.marking.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.peltaren.marking.framework.utils.ResultCodeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求统一处理类
 */
public class AsyncResponseHandlerEx extends AsyncHttpResponseHandler implements ResponseHandler.TokenHandler {

    /**
     * Caps resends after token refreshes for this instance at three.
     */
    private static final int MAX_RETRIES = 3;

    private static final String KEY_TOKEN = "token";

    protected String mResult = null;

    /**
     * A weak reference does not keep the Context alive; if it has been collected, a resend passes
     * a null context.
     */
    private WeakReference<Context> mContextRef;

    private String mUrl;

    private RequestParams mParams;

    private int mExecutionCount = 0;

    private RequestType mRequestType = RequestType.post;

    private ResponseHandler.CommanHandler mHandler;

    /**
     * Only when true does a resend write the new token into the params.
     */
    private boolean mTokenAvaiable = true;

    public AsyncResponseHandlerEx(RequestType type, Context context, boolean useTokenParam, String url, RequestParams params, ResponseHandler.CommanHandler handler) {
        mHandler = handler;
        mContextRef = new WeakReference<Context>(context);
        mTokenAvaiable = useTokenParam;
        mUrl = url;
        mParams = params;
        mRequestType = type;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (mHandler == null) {
            return;
        }
        // A null body is reported as UNKNOWN_ERROR without parsing.
        if (responseBody == null) {
            mHandler.onFailed(NetworkErrorCode.UNKNOWN_ERROR, ResultCodeUtils.getErrorInfo(NetworkErrorCode.UNKNOWN_ERROR));
            return;
        }
        String httpResult = new String(responseBody);
        JSONObject dataJSON = toJson(httpResult);
        if (dataJSON != null) {
            // A missing errorCode becomes UNKNOWN_ERROR (-1), which is nonzero and so takes the
            // failure path.
            int errorcode = dataJSON.optInt("errorCode", NetworkErrorCode.UNKNOWN_ERROR);
            // On false, mHandler is not called here; any report comes later through onTokenAccess.
            boolean tokenAvaiable = TokenHelper.getInstance().isTokenAvaiable(errorcode, this, dataJSON);
            if (!tokenAvaiable) {
                return;
            }
            mResult = null;
            // "result" wins when both keys exist; with neither, onSuccess receives null.
            if (dataJSON.has("result")) {
                mResult = dataJSON.optString("result", "");
            } else if (dataJSON.has("data")) {
                mResult = dataJSON.optString("data", "");
            }
            if (errorcode == 0) {
                mHandler.onSuccess(mResult);
            } else {
                String errorInfo = dataJSON.optString("errorInfo", AppErrorConstants.get(AppErrorConstants.UNKOWN_ERROR));
                String errorDesc = dataJSON.optString("errorDesc", AppErrorConstants.get(AppErrorConstants.UNKOWN_ERROR));
                // Codes 5, 6, 7 and unlisted codes report errorInfo, 100021 and 100031 report
                // errorDesc, and 100032 gets fixed text. An absent field falls back to the
                // unknown-error message.
                if (errorcode == 5 || errorcode == 6 || errorcode == 7) {
                    mHandler.onFailed(errorcode, errorInfo);
                } else if (errorcode == 100021) {
                    mHandler.onFailed(errorcode, errorDesc);
                } else if (errorcode == 100032) {
                    mHandler.onFailed(errorcode,"此手机未绑定账号，请联系管理员重置密码");
                } else if (errorcode == 100031) {
                    mHandler.onFailed(errorcode,errorDesc);
                } else {
                    mHandler.onFailed(errorcode, errorInfo);
                }
            }
        } else {

            mHandler.onFailed(NetworkErrorCode.UNKNOWN_ERROR, ResultCodeUtils.getErrorInfo(NetworkErrorCode.UNKNOWN_ERROR));
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A timeout with no HTTP status (0) is reported as 408, so the message lookup sees a
        // timeout code.
        if (error instanceof SocketTimeoutException && statusCode == 0) {
            statusCode = AppErrorConstants.SCOKET_TIME_OUT;
        }
        if (mHandler != null) {
            mHandler.onFailed(statusCode, ResultCodeUtils.getErrorInfo(statusCode));

        }
    }

    private void retryRequest(String token) {
        // The counter is incremented before the test and even when url or params stop the resend.
        // Counts 1 to 3 resend; the fourth call fails.
        if (++mExecutionCount <= MAX_RETRIES && !TextUtils.isEmpty(mUrl) && mParams != null) {
            updateToken(token);
            // The resend uses this instance as handler, so its response comes back through
            // onSuccess and the token check again.
            switch (mRequestType) {
                case post:
                    HttpClientHelper.getInstance().post(mContextRef.get(), mUrl, mParams, AsyncResponseHandlerEx.this);
                    break;
                case get:
                    HttpClientHelper.getInstance().get(mContextRef.get(), mUrl, mParams, this);
                    break;
                default:
                    break;
            }
        } else {
            if (mHandler != null) {
                // Reports the TOKEN_TIMEOUT code with the message looked up for NETWORK_ERROR.
                mHandler.onFailed(AppErrorConstants.TOKEN_TIMEOUT, ResultCodeUtils.getErrorInfo(AppErrorConstants.NETWORK_ERROR));
            }
        }
    }

    /**
     * Returns null for text that is not a JSON object, which onSuccess reports as UNKNOWN_ERROR.
     */
    private JSONObject toJson(String data) {
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    @Override
    public void onTokenAccess(boolean succeess, String token) {
        if (succeess) {
            retryRequest(token);
        } else {
            if (mHandler != null) {
                mHandler.onFailed(AppErrorConstants.TOKEN_TIMEOUT, ResultCodeUtils.getErrorInfo(AppErrorConstants.TOKEN_TIMEOUT));
            }
        }
    }

    private void updateToken(String token) {
        // Only a token key already in params is overwritten, so params sent without one are resent
        // unchanged.
        if (mTokenAvaiable && mParams.has(KEY_TOKEN)) {
            mParams.put(KEY_TOKEN, token);
        }
    }

}
