package com.peltaren.marking.framework.network;

import android.content.Context;

import com.peltaren.marking.framework.config.UrlConstants;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

/**
 * Single owner of the AsyncHttpClient that every manager uses. Before each request it copies the
 * current user token into a client-wide header.
 */
public class HttpClientHelper {

    private static final String KEY_TOKEN = "token";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile HttpClientHelper mInstance = null;

    private AsyncHttpClient mHttpClient = null;

    private HttpClientHelper() {
        super();
        mHttpClient = new AsyncHttpClient();
        // The 25000 ms limit applies to both connecting and waiting for a response, for every
        // request through this client.
        mHttpClient.setTimeout(25000);

        mHttpClient.setEnableRedirects(true);

    }

    public static HttpClientHelper getInstance() {
        if (mInstance == null) {
            synchronized (HttpClientHelper.class) {
                if (mInstance == null) {
                    mInstance = new HttpClientHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取网络请求客户端
     *
     * @return 网络请求客户端
     */
    public AsyncHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * 取消所有网络请求
     *
     * @param interrputIfRunning 任务是否需要立即停止
     */
    public void cancelAllRequests(boolean interrputIfRunning, CancelReason cancelReason) {
        mHttpClient.cancelAllRequests(interrputIfRunning);
    }

    /**
     * 取消所有网络请求
     * 任务立即停止
     */
    public void cancelAllRequests(CancelReason cancelReason) {
        cancelAllRequests(true, cancelReason);
    }

    public void cancelRequests(Context context) {
        cancelRequests(context, CancelReason.CANCEL_REASON_TIMEOUT);
    }

    /**
     * 针对当前上下文所发的请求在请求进入队列和开始执行前做取消标记，或者在执行中停止当前请求
     *
     * @param context            上下文
     * @param interrputIfRunning 是否需要在请求执行中停止请求
     */
    public void cancelRequests(final Context context, boolean interrputIfRunning, CancelReason cancelReason) {
        mHttpClient.cancelRequests(context, interrputIfRunning);
    }

    /**
     * 针对当前上下文所发的请求在请求进入队列和开始执行前做取消标记，或者在执行中停止当前请求
     *
     * @param context      上下文
     * @param cancelReason 取消理由，取消原因分为：用户操作触发和超时触发
     */
    public void cancelRequests(Context context, CancelReason cancelReason) {
        cancelRequests(context, true, cancelReason);
    }


    /**
     * 根据标签取消对应的网络请求
     *
     * @param tag                标签
     * @param interrputIfRunning 任务是否需要立即停止
     */
    public void cancelRequestsByTag(String tag, boolean interrputIfRunning, CancelReason cancelReason) {
        mHttpClient.cancelRequestsByTAG(tag, interrputIfRunning);
    }

    /**
     * 根据标签取消对应的网络请求
     * 任务立即停止
     *
     * @param cancelReason 取消理由，取消原因分为：用户操作触发和超时触发
     */
    public void cancelRequestsByTag(String tag, CancelReason cancelReason) {

        this.cancelRequestsByTag(tag, true, cancelReason);
    }

    /**
     * 请求数据请求数据
     *
     * @param url             请求链接
     * @param responseHandler 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle get(String url, AsyncHttpResponseHandler responseHandler) {
        return get(url, null, responseHandler);
    }

    /**
     * 请求数据请求数据
     *
     * @param url             请求链接
     * @param params          请求参数
     * @param responseHandler 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The header is stored on the shared client and persists for later requests, including
        // those sent from BaseNetworkManager, until a request made without a token removes it.
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            mHttpClient.addHeader(KEY_TOKEN, UserManager.getInstance().getToken());
        } else {
            mHttpClient.removeHeader(KEY_TOKEN);
        }

        return mHttpClient.get(UrlConstants.route(url), params, responseHandler);
    }

    /**
     * 请求数据请求数据
     *
     * @param context         上下文
     * @param url             请求链接
     * @param params          请求参数
     * @param responseHandler 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            mHttpClient.addHeader(KEY_TOKEN, UserManager.getInstance().getToken());
        } else {
            mHttpClient.removeHeader(KEY_TOKEN);
        }
        return mHttpClient.get(context, UrlConstants.route(url), params, responseHandler);
    }

    /**
     * 请求数据请求数据
     *
     * @param url             请求链接
     * @param responseHandler 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(String url, AsyncHttpResponseHandler responseHandler) {
        return post(url, null, responseHandler);
    }

    /**
     * 请求数据请求数据
     *
     * @param url             请求链接
     * @param params          请求参数
     * @param responseHandler 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            mHttpClient.addHeader(KEY_TOKEN, UserManager.getInstance().getToken());
        } else {
            mHttpClient.removeHeader(KEY_TOKEN);
        }
        return mHttpClient.post(UrlConstants.route(url), params, responseHandler);
    }

    /**
     * 请求数据请求数据
     *
     * @param context         上下文
     * @param url             请求链接
     * @param params          请求参数
     * @param responseHandler 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            mHttpClient.addHeader(KEY_TOKEN, UserManager.getInstance().getToken());
        } else {
            mHttpClient.removeHeader(KEY_TOKEN);
        }
        return mHttpClient.post(context, UrlConstants.route(url), params, responseHandler);
    }

    /**
     * 请求数据请求数据
     *
     * @param context         上下文
     * @param url             请求链接
     * @param params          请求参数
     * @param contentType     请求类型
     * @param responseHandler 回调处理
     * @return 返回请求的唯一标示对象
     */
    public RequestHandle post(Context context, String url, RequestParams params,
                              String contentType, AsyncHttpResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            mHttpClient.addHeader(KEY_TOKEN, UserManager.getInstance().getToken());
        } else {
            mHttpClient.removeHeader(KEY_TOKEN);
        }
        return mHttpClient.post(context, UrlConstants.route(url), params, responseHandler);
    }

    /**
     * The returned handler keeps type, url and params so it can resend the same request after a
     * token refresh.
     */
    public AsyncHttpResponseHandler warpperHandler(RequestType type, Context context, boolean useTokeCheck, String url, RequestParams params, ResponseHandler.CommanHandler callback) {
        return new AsyncResponseHandlerEx(type, context, useTokeCheck, url, params, callback);
    }

    /**
     * Returns params unchanged (possibly null) when there is no token. Otherwise adds "token" to
     * the caller's own object unless it is already present. Null params become a new object
     * holding only the token.
     */
    public RequestParams warpperParams(RequestParams params, String url) {
        String tokenStr = UserManager.getInstance().getToken();
        if (android.text.TextUtils.isEmpty(tokenStr)) {
            return params;
        }
        // The url check is a plain substring match; any url containing "token", such as
        // URL_GET_STS_INFO, gets no token parameter.
        if (!android.text.TextUtils.isEmpty(url) && url.contains("token")) {
            return params;
        }
        if (params != null) {
            if (!params.has("token")) params.add("token", tokenStr);
        } else {
            params = new RequestParams();
            params.add("token", tokenStr);
        }
        return params;
    }

}
