/*
 * Sends GET and form POST requests to the app's backend through OkHttp, parses the JSON replies
 * with Gson and hands results to caller callbacks on the main thread. The public get, getList and
 * post overloads each wrap the caller's callback in an OnGetSuccess converter and pass it to a
 * private get or post. Those build a request with the token header and the routed URL, then pass
 * it to enqueue. enqueue reads the reply envelope as a Result. On a timeout it logs in again with
 * the saved credentials; on success it passes the payload to the converter. mUUID and mStartTime
 * are one pair for the whole instance and tag every log line.
 */
package com.peltaren.marking.teacher.network;

import android.os.Handler;
import android.os.Looper;

import com.peltaren.marking.framework.config.UrlConstants;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiUtil {
    /**
     * Created once when the class loads and returned by getInstance, so all callers share one
     * OkHttpClient and one main-thread handler.
     */
    private static ApiUtil INSTANCE = new ApiUtil();
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json");

    private OkHttpClient mClient = new OkHttpClient();

    /**
     * Reset at the start of each request and read when a reply arrives, to tag its log lines and
     * to measure elapsed time.
     */
    private String mUUID;
    private long mStartTime;

    /**
     * Bound to the main looper, and every success and error callback is posted through it, so
     * callers get their results on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ApiUtil() {

    }

    public static ApiUtil getInstance() {
        return INSTANCE;
    }

    public <T> void getList(String url, Class<T> type, SuccessCallback<List<T>> successCallback) {
        getList(url, type, successCallback, null);
    }

    /**
     * The payload must be a JSON array, and each element is converted to type on its own, in array
     * order.
     */
    public <T> void getList(String url, Class<T> type, SuccessCallback<List<T>> successCallback, ErrorCallback errorCallback) {
        get(url, (OnGetSuccess) element -> {
            List list = new ArrayList();
            JsonArray array = element.getAsJsonArray();
            for (JsonElement e : array) {
                list.add(new Gson().fromJson(e, type));
            }
            successCallback.onSuccess(list);
        }, errorCallback);
    }

    public <T> void get(String url, Class<T> type, SuccessCallback<T> successCallback) {
        get(url, type, successCallback, null);
    }

    public <T> void get(String url, Class<T> type, SuccessCallback<T> successCallback, ErrorCallback errorCallback) {
        get(url, (OnGetSuccess) element -> {
            Object o = new Gson().fromJson(element, type);
            successCallback.onSuccess((T) o);
        }, errorCallback);
    }

    public <T> void get(String url, Type type, SuccessCallback<T> successCallback) {
        get(url, type, successCallback, null);
    }

    /**
     * Takes a reflective Type rather than a Class, so the target can be a generic type that a
     * plain Class cannot express.
     */
    public <T> void get(String url, Type type, SuccessCallback<T> successCallback, ErrorCallback errorCallback) {
        get(url, (OnGetSuccess) element -> {
            Object o = new Gson().fromJson(element, type);
            successCallback.onSuccess((T) o);
        }, errorCallback);
    }

    public void get(String url, SuccessCallback<String> successCallback) {
        get(url, successCallback, null);
    }

    /**
     * Delivers the payload's JSON text, so a string payload ok arrives with its quotes, as "ok".
     */
    public void get(String url, SuccessCallback<String> successCallback, ErrorCallback errorCallback) {
        get(url, (OnGetSuccess) element -> successCallback.onSuccess(element.toString()), errorCallback);
    }

    /**
     * Returns at once because the call is queued asynchronously; if the user has no token, an
     * empty token header is sent.
     */
    private void get(String url, OnGetSuccess onGetSuccess, ErrorCallback errorCallback) {
        mUUID = UUID.randomUUID().toString();
        mStartTime = System.currentTimeMillis();
        Logger.d(String.format("ApiUtil-请求类型-%s", mUUID), "GET请求");
        // The query may carry credentials, so only the part before it is logged
        Logger.d(String.format("ApiUtil-请求url-%s", mUUID), url.contains("?") ? url.substring(0, url.indexOf('?')) : url);
        Request request = new Request.Builder()
                .addHeader("token", UserManager.getInstance().getToken() == null ? "" : UserManager.getInstance().getToken())
                .get()
                .url(UrlConstants.route(url))
                .build();

        enqueue(request, onGetSuccess, errorCallback);
    }

    public void post(String url, HashMap<String, String> params, SuccessCallback<JsonElement> jsonElementSuccessCallback) {
        post(url, params, jsonElementSuccessCallback, null);
    }

    /**
     * The JsonElement callback already matches OnGetSuccess's shape, so the payload is passed
     * through unchanged.
     */
    public void post(String url, HashMap<String, String> params, SuccessCallback<JsonElement> jsonElementSuccessCallback, ErrorCallback errorCallback) {
        post(url, params, (OnGetSuccess) jsonElementSuccessCallback::onSuccess, errorCallback);
    }

    private void post(final String url, final HashMap<String, String> params, OnGetSuccess onGetSuccess, ErrorCallback errorCallback) {

        // The body is built and logged on a new thread, and enqueue then runs the call
        // asynchronously from there.
        new Thread(() -> {
            mUUID = UUID.randomUUID().toString();
            mStartTime = System.currentTimeMillis();
            Logger.d(String.format("ApiUtil-请求类型-%s", mUUID), "POST请求");
            Logger.d(String.format("ApiUtil-请求url-%s", mUUID), url);
            // Parameter values may be passwords, so only the names are logged
            Logger.d(String.format("ApiUtil-请求参数-%s", mUUID), params.keySet().toString());
            FormBody.Builder builder = new FormBody.Builder();

            // Keys mapped to null are left out of the form, so {a=1, b=null} sends only a=1.
            for (String s : params.keySet()) {
                String param = params.get(s);
                if (param != null) {
                    builder.add(s, param);
                }
            }
            Request request = new Request.Builder()
                    .addHeader("token", UserManager.getInstance().getToken() == null ? "" : UserManager.getInstance().getToken())
                    .post(builder.build())
                    .url(UrlConstants.route(url)).build();
            enqueue(request, onGetSuccess, errorCallback);
        }).start();


    }

    private void enqueue(Request request, OnGetSuccess onGetSuccess, ErrorCallback errorCallback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (errorCallback != null) {
                    // A transport failure such as no connection is reported with code -1.
                    handler.post(() -> errorCallback.onError(new ErrorResult(e.getMessage(), -1)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status or a missing body is reported with the HTTP status, for
                    // example 500.
                    if (response.isSuccessful() && response.body() != null) {
                        String result = response.body().string();
                        Logger.d(String.format("ApiUtil-请求结果-%s", mUUID), result);
                        // The reply must be a JSON object; any other shape throws here and is
                        // reported through the catch block with code -2.
                        JsonObject root = new JsonParser().parse(result).getAsJsonObject();
                        Result r = new Gson().fromJson(root, Result.class);
                        // The timeout check comes before the success check, so an expired-session
                        // reply starts a fresh login and is not passed on.
                        if (r.isTimeOut()) {
                            // Log in again, then repeat the request with the new token
                            login(userInfo -> {
                                UserManager.getInstance().parseJson(userInfo);
                                // header() replaces the old token value instead of adding a second
                                // one, and the rest of the original request, including its URL and
                                // body, is reused as it was.
                                enqueue(call.request().newBuilder()
                                        .header("token", UserManager.getInstance().getToken()).build(), onGetSuccess, errorCallback);
                            }, errorCallback);
                        } else if (r.isSuccess()) {
                            handler.post(() -> {
                                // The payload is chosen in a fixed order: result, then data, then
                                // the whole object. For example, {"data":[1,2]} delivers [1,2],
                                // and {"ok":true} delivers itself.
                                if (root.has("result")) {
                                    onGetSuccess.onSuccess(root.get("result"));
                                } else if (root.has("data")) {
                                    onGetSuccess.onSuccess(root.get("data"));
                                } else {
                                    onGetSuccess.onSuccess(root);
                                }
                            });

                        } else if (errorCallback != null) {
                            // The server's own error text and code are passed on when the envelope
                            // reports failure.
                            handler.post(() -> errorCallback.onError(new ErrorResult(r.getErrorInfo(), r.getErrorCode())));
                        }
                    } else if (errorCallback != null) {
                        handler.post(() -> errorCallback.onError(new ErrorResult(response.code())));
                    }
                } catch (Exception e) {
                    if (errorCallback != null) {
                        handler.post(() -> errorCallback.onError(new ErrorResult(e.getMessage(), -2)));
                    }
                }
                // Runs only after a response, not after a transport failure, so failed connections
                // log no elapsed time.
                long endTime = System.currentTimeMillis();
                Logger.d(String.format("ApiUtil-请求耗时-%s", mUUID), Long.toString(endTime - mStartTime) + "毫秒");

            }
        });
    }

    /**
     * Reads the stored login name and password, empty if absent, and posts them to the login URL.
     * The reply's payload reaches successCallback as JSON text.
     */
    private void login(SuccessCallback<String> successCallback, ErrorCallback errorCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", PreferencesUtil.getString("key_user_name", ""));
        params.put("password", PreferencesUtil.getString("key_pwd", ""));
        post(NetworkConstains.URL_LOGIN, params, (OnGetSuccess) result -> successCallback.onSuccess(result.toString()), errorCallback);
    }

    /**
     * Receives the payload that enqueue has already unwrapped, and converts it to whatever the
     * public caller expects.
     */
    private interface OnGetSuccess {
        void onSuccess(JsonElement result);
    }
}
