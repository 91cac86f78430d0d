package com.peltaren.marking.framework.network;

import android.content.Context;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.manager.IManager;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理基类
 *
 */
public abstract class BaseNetworkManager implements IManager {
    public static final int HTTP_GET = 0;   // http get method
    public static final int HTTP_POST = 1;  // http post method
    public static final int HTTP_DELETE = 2;    // http delete method
    public static final int HTTP_PUT = 3;   // http put method

    protected Context mApplicationContext;

    /**
     * This is the singleton client from HttpClientHelper, so headers and settings applied here
     * affect every request in the app.
     */
    private AsyncHttpClient mAsyncHttpClient = HttpClientHelper.getInstance().getHttpClient();

    protected static final String TAG = "NetworkManager";

    public BaseNetworkManager(Context context) {
        // Only the application context is kept, so the manager never holds an Activity.
        mApplicationContext = context.getApplicationContext();
    }

    public void startRequest(int method, String url, RequestParams params, final ResponseHandler.BaseHandler baseHandler) {

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                handleHttpResponseSuc(i, headers, bytes, baseHandler);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Logger.e(TAG, "startRequest onFailure statusCode = " + i);
                handleHttpResponseFail(i, headers, bytes, throwable, baseHandler);
            }
        };
        // The header is stored on the shared client and stays for all later requests; an empty
        // token removes any earlier header value.
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            mAsyncHttpClient.addHeader("token", UserManager.getInstance().getToken());
        } else {
            mAsyncHttpClient.removeHeader("token");
        }
        // Only HTTP_GET, HTTP_POST, HTTP_DELETE and HTTP_PUT are dispatched; any other method
        // sends nothing, and baseHandler is never called.
        switch (method) {
            case HTTP_GET:
                if (params == null) {
                    mAsyncHttpClient.get(mApplicationContext, url, responseHandler);
                } else {
                    mAsyncHttpClient.get(mApplicationContext, url, params, responseHandler);
                }

                break;
            case HTTP_POST:
                if (params == null) {
                    // This overload passes no context, so cancelRequests(context) does not match
                    // this request.
                    mAsyncHttpClient.post(url, responseHandler);
                } else {
                    mAsyncHttpClient.post(mApplicationContext, url, params, responseHandler);
                }

                break;
            case HTTP_DELETE:
                mAsyncHttpClient.delete(mApplicationContext, url, (Header[]) null, params, responseHandler);
                break;
            case HTTP_PUT:
                mAsyncHttpClient.put(mApplicationContext, url, params, responseHandler);
                break;
        }

    }

    private OnHandleSuccessResultListener onHandleSuccessResultListener;

    /**
     * Outcomes: null body, non-JSON body, missing errorCode or missing errorInfo all report
     * SERVER_ERROR. Non-zero errorCode reports that code with errorInfo. Zero goes to
     * handleCallBackSuccessResult.
     */
    private void handleHttpResponseSuc(int statuscode, Header[] headers, byte[] bytes, ResponseHandler.BaseHandler baseHandler) {
        if (baseHandler == null) {
            return;
        }
        if (bytes == null) {
            baseHandler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
            return;
        }

        String resultStr = new String(bytes);
        Logger.e(TAG, "handleHttpResponseSuc | " + resultStr);
        try {
            JSONObject json = toJson(resultStr);
            if (json != null) {
                int errorcode = json.getInt("errorCode");
                boolean success = true;
                // The token check runs only when the handler also implements TokenHandler; if the
                // token is unusable, no callback is made from here.
                if (baseHandler instanceof ResponseHandler.TokenHandler) {
                    boolean tokenAvaiable = TokenHelper.getInstance().isTokenAvaiable(errorcode, ((ResponseHandler.TokenHandler) baseHandler), json);
                    if (!tokenAvaiable) {
                        success = false;
                    }

                }
                if (success) {
                    // errorInfo is read even when errorCode is 0, so a success body without it is
                    // reported as SERVER_ERROR.
                    String errorInfo = json.getString("errorInfo");
                    //数据请求成功
                    if (errorcode == 0) {
                        handleCallBackSuccessResult(json, baseHandler);
                    } else {
                        baseHandler.onFailed(errorcode, errorInfo);
                    }
                }
            } else {
                baseHandler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
            }
        } catch (Exception e) {
            e.printStackTrace();
            baseHandler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
            if (e instanceof NullHandleSuccessException) {
                throw (NullHandleSuccessException) e;
            }
        }
    }

    /**
     * A CommanHandler gets the raw "result" string. Any other handler needs the listener set. A
     * missing "result" or missing listener ends in SERVER_ERROR through the catch below.
     */
    private void handleCallBackSuccessResult(JSONObject json, ResponseHandler.BaseHandler baseHandler) {
        try {
            if (baseHandler instanceof ResponseHandler.CommanHandler) {
                String dateStr = json.getString("result");
                ((ResponseHandler.CommanHandler) baseHandler).onSuccess(dateStr);
            } else {
                if (onHandleSuccessResultListener != null) {
                    onHandleSuccessResultListener.onHandleSuccessResult(json, baseHandler);
                } else {
                    throw new NullHandleSuccessException("onHandleSuccessResultListener is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            baseHandler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
        }

    }

    /**
     * param is the HTTP status, 0 when no response arrived; a null body is passed on as an empty
     * string.
     */
    protected void handleHttpResponseFail(int param, Header[] headers, byte[] bytes, Throwable throwable, ResponseHandler.BaseHandler baseHandler) {
        if (baseHandler == null) {
            return;
        }
        String str = "";
        if (bytes == null) {
            str = "";
        } else {
            str = new String(bytes);
        }
        Logger.e(TAG, "handleHttpResponseFail | " + str);
        if (throwable != null) {
            throwable.printStackTrace();
        }
        baseHandler.onFailed(param, str);
    }

    /**
     * json字符串转json对象
     *
     * @param data json字符串
     * @return json对象
     */
    protected JSONObject toJson(String data) {
        // Malformed JSON yields null instead of an exception; callers treat null as SERVER_ERROR.
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Legacy integer reasons: 0 and 2 map to CANCEL_REASON_USER; every other value, including 1,
     * maps to CANCEL_REASON_TIMEOUT.
     */
    private CancelReason convertReason(int reasonCode) {
        CancelReason cancelReason = CancelReason.CANCEL_REASON_TIMEOUT;
        if (reasonCode == 2 || reasonCode == 0) {
            cancelReason = CancelReason.CANCEL_REASON_USER;
        }
        return cancelReason;
    }

    public void cancelRequestsByTag(String tag, CancelReason cancelReason) {
        cancelRequestsByTag(tag, true, cancelReason);
    }

    /**
     * 根据标签取消对应的网络请求
     *
     * @param tag                  标签
     * @param mayInterruptIfRunning 任务是否需要立即停止
     */
    public void cancelRequestsByTag(String tag, boolean mayInterruptIfRunning, CancelReason cancelReason) {
        HttpClientHelper.getInstance().cancelRequestsByTag(tag, mayInterruptIfRunning, cancelReason);
    }

    /**
     * 取消所有网络请求
     *
     * @param mayInterruptIfRunning 任务是否需要立即停止
     */
    @Deprecated
    public void cancelAllRequests(boolean mayInterruptIfRunning, int cancelReason) {
        cancelAllRequests(mayInterruptIfRunning, convertReason(cancelReason));
    }

    public void cancelAllRequests(boolean mayInterruptIfRunning, CancelReason cancelReason) {
        HttpClientHelper.getInstance().cancelAllRequests(mayInterruptIfRunning, cancelReason);
    }

    /**
     * 取消所有网络请求
     * 任务立即停止
     */
    @Deprecated
    public void cancelAllRequests(int cancelReason) {
        cancelAllRequests(true, cancelReason);
    }

    public void cancelAllRequests(CancelReason cancelReason) {
        cancelAllRequests(true, cancelReason);
    }

    /**
     * Defaults to interrupting running requests, with CANCEL_REASON_TIMEOUT as the reason.
     */
    public void cancelRequests(Context context) {
        cancelRequests(context, CancelReason.CANCEL_REASON_TIMEOUT);
    }

    /**
     * 针对当前上下文所发的请求在请求进入队列和开始执行前做取消标记，或者在执行中停止当前请求
     *
     * @param context               上下文
     */
    @Deprecated
    public void cancelRequests(final Context context, int cancelReason) {
        cancelRequests(context, true, convertReason(cancelReason));
    }

    /**
     * 针对当前上下文所发的请求在请求进入队列和开始执行前做取消标记，或者在执行中停止当前请求
     *
     * @param context               上下文
     * @param interrputIfRunning    是否需要在请求执行中停止请求
     */
    public void cancelRequests(final Context context, boolean interrputIfRunning, CancelReason cancelReason) {
        HttpClientHelper.getInstance().cancelRequests(context, interrputIfRunning, cancelReason);
    }

    public void cancelRequests(Context context, CancelReason cancelReason) {
        cancelRequests(context, true, cancelReason);
    }

    public OnHandleSuccessResultListener getOnHandleSuccessResultListener() {
        return onHandleSuccessResultListener;
    }

    public void setOnHandleSuccessResultListener(
            OnHandleSuccessResultListener onHandleSuccessResultListener) {
        this.onHandleSuccessResultListener = onHandleSuccessResultListener;
    }

    public interface OnHandleSuccessResultListener {
        public void onHandleSuccessResult(JSONObject jsonObject, ResponseHandler.BaseHandler baseHandler);
    }

    /**
     * 请求数据请求数据
     *
     * @param url      请求链接
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle get(String url, ResponseHandler.CommanHandler callback) {
        return get(url, null, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param url      请求链接
     * @param params   请求参数
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle get(String url, RequestParams params, ResponseHandler.CommanHandler callback) {
        return get(mApplicationContext, url, params, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param context  上下文
     * @param url      请求链接
     * @param params   请求参数
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle get(Context context, String url, RequestParams params, ResponseHandler.CommanHandler callback) {
        return get(context, url, true, params, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param context  上下文
     * @param url      请求链接
     * @param useToken 是否携带token
     * @param params   请求参数
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle get(Context context, String url, boolean useToken, RequestParams params, ResponseHandler.CommanHandler callback) {
        // GET passes the url, so a url that already contains "token" gets no token parameter
        // added.
        if (useToken)
            params = HttpClientHelper.getInstance().warpperParams(params, url);
        // The wrapped params are handed to the handler as well, so a resend after a token refresh
        // reuses them with the new token.
        return HttpClientHelper.getInstance().get(context, url, params,
                HttpClientHelper.getInstance().warpperHandler(RequestType.get, context, useToken, url, params, callback));
    }

    /**
     * 请求数据请求数据
     *
     * @param url      请求链接
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(String url, ResponseHandler.CommanHandler callback) {
        return post(url, null, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param url      请求链接
     * @param params   请求参数
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(String url, RequestParams params, ResponseHandler.CommanHandler callback) {
        // Unlike get(), this passes a null context, so these posts are not tied to any context for
        // cancelRequests(context).
        return post((Context) null, url, params, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param url         请求链接
     * @param params      请求参数
     * @param contentType 请求类型
     * @param callback    回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(String url, RequestParams params, String contentType, ResponseHandler.CommanHandler callback) {
        return post(mApplicationContext, url, params, contentType, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param context  上下文
     * @param url      请求链接
     * @param params   请求参数
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(Context context, String url, RequestParams params, ResponseHandler.CommanHandler callback) {
        return post(context, url, true, params, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param context     上下文
     * @param url         请求链接
     * @param params      请求参数
     * @param contentType 请求类型
     * @param callback    回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(Context context, String url, RequestParams params, String contentType, ResponseHandler.CommanHandler callback) {
        return post(context, url, true, params, contentType, callback);
    }

    /**
     * 请求数据请求数据
     *
     * @param context     上下文
     * @param url         请求链接
     * @param useToken    是否使用Token
     * @param params      请求参数
     * @param contentType 请求类型
     * @param callback    回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(Context context, String url, boolean useToken, RequestParams params, String contentType, ResponseHandler.CommanHandler callback) {
        // POST passes no url, so the token parameter is added whenever a token exists, even if the
        // url mentions "token".
        if (useToken)
            params = HttpClientHelper.getInstance().warpperParams(params, null);
        return HttpClientHelper.getInstance().post(context, url, params, contentType,
                HttpClientHelper.getInstance().warpperHandler(RequestType.post, context, useToken, url, params, callback));
    }

    /**
     * 请求数据请求数据
     *
     * @param context  上下文
     * @param url      请求链接
     * @param useToken 是否使用Token
     * @param params   请求参数
     * @param callback 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(Context context, String url, boolean useToken, RequestParams params, ResponseHandler.CommanHandler callback) {
        // contentType is null on this path.
        return post(context, url, useToken, params, null, callback);
    }

    @Override
    public byte managerId() {
        return NETWOTK_ID;
    }
}
