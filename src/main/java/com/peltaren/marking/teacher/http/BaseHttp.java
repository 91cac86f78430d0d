/*
 * Wraps one HTTP call to the network manager with an optional loading dialog, failure toast and
 * listener callbacks, while a subclass supplies the URL. request() wraps the call in a
 * MyCommanHandler and records it in the static sRequestCallbackMap under the handler's hash code;
 * the handler later looks its BaseHttp up there to run onSuccess or onFailed, then drops the
 * entry. When cancellation is enabled, the handler is also listed in sRequestMap under the
 * context's hash code. That listing lets cancelRequest(context) abort everything for that context
 * and lets onFailed tell a cancelled request from a real failure. Setters must be called before
 * startRequest, since request() reads them when it builds the call.
 */
package com.peltaren.marking.teacher.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.peltaren.marking.framework.network.CancelReason;
import com.peltaren.marking.framework.network.ResponseHandler;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.peltaren.marking.teacher.AppEngine;
import com.peltaren.marking.teacher.manager.NetworkManager;
import com.peltaren.marking.teacher.ui.login.LoginActivity;
import com.peltaren.marking.framework.manager.IManager;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseHttp {

    /**
     * Default loading dialog text; it is the only value mLoadingTitle is given here, and
     * showLoadingDialog casts it to String.
     */
    private static final String DEFAULT_TITLE = "正在加载数据...";
    /**
     * Fallback text handed to the listener when a failure arrives with an empty message.
     */
    private static final String DEFAULT_ERROR_INFO = "数据加载失败，请稍后重试!";
    /**
     * Serves both as the cancellation key in sRequestMap and as the toast context when needCancel
     * is set.
     */
    private Context mCancelContext;
    /**
     * Stays -1 until setId is called; this class only stores and returns it.
     */
    private int mRequestId = -1;
    private Object mTag = null;
    protected Activity mAct = null;
    private LoadingDialog mLoadingDialog = null;
    private CharSequence mLoadingTitle = DEFAULT_TITLE;
    private boolean mIsShowDialog = true;
    /**
     * When true, onSuccess and onFailed leave the dialog open; it starts false and no setter here
     * changes it.
     */
    private boolean mIsDelayHidenDialog = false;
    private boolean mIsShowToast = true;
    /**
     * Enables cancellation tracking in request() only together with a non-null mCancelContext; it
     * also picks the dialog mode and the toast rule in onFailed.
     */
    private boolean needCancel = false;

    /**
     * Maps a context hash code to that context's handlers still in flight; each list is
     * synchronized and created lazily in addToRequestMap.
     */
    private final static Map<Integer, List<MyCommanHandler>> sRequestMap = Collections.synchronizedMap(new HashMap<Integer, List<MyCommanHandler>>());
    /**
     * Maps a handler hash code to the BaseHttp that issued it; the handler callbacks find their
     * owner only through this map.
     */
    private final static Map<Integer, BaseHttp> sRequestCallbackMap = Collections.synchronizedMap(new HashMap<Integer, BaseHttp>());

    public BaseHttp() {
    }

    /**
     * Passing an Activity enables the loading dialog and the non-cancel failure toast, both of
     * which need mAct.
     */
    public BaseHttp(Activity act) {
        this.mAct = act;
    }

    /**
     * needCancel without a context still sends the request, but untracked and not cancellable.
     */
    public void setNeedCancel(boolean needCancel, Context context) {
        this.needCancel = needCancel;
        this.mCancelContext = context;
    }

    public void setShowDialog(boolean isShowDialog) {
        this.mIsShowDialog = isShowDialog;
    }

    public void setShowToast(boolean isShowToast) {
        this.mIsShowToast = isShowToast;
    }

    public void setId(int id) {
        this.mRequestId = id;
    }

    public int getId() {
        return mRequestId;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    protected abstract String getRequestUrl();

    private BaseHttpListener mBaseHttpListener = null;

    public void setBaseHttpListener(BaseHttpListener l) {
        mBaseHttpListener = l;
    }

    /**
     * Creates the dialog lazily and reuses it; does nothing without an Activity or with dialogs
     * off. With needCancel it shows through showDialog with the cancel flag, otherwise with no
     * timeout.
     */
    public void showLoadingDialog() {
        if (mAct != null && mIsShowDialog && mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mAct);
        }
        if (mAct != null && mIsShowDialog && !mLoadingDialog.isShowing()) {
            if (needCancel) {
                mLoadingDialog.showDialog((String) mLoadingTitle, needCancel);
            } else {
                mLoadingDialog.showDialogWithNoTimeOut((String) mLoadingTitle);
            }
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissDialog();
        }
    }

    /**
     * Defaults to method 1, which request() sends as a POST.
     */
    public void startRequest(RequestParams params) {
        startRequest(params, (byte) 1);
    }

    public void startRequest(RequestParams params, byte requestMethod) {
        request(getRequestUrl(), params, requestMethod);
    }

    protected void request(String url, RequestParams params, byte requestMethod) {
        //先把对话框弹出来
        showLoadingDialog();
        //如果不需要监听数据结果或者设置了不显示对话框同时对话框又没有弹出来
        MyCommanHandler responseHandler = null;
        // A handler is built only when something will consume the result: a listener, or a shown
        // dialog that must be dismissed. Otherwise null is passed on and no callback can reach
        // this object.
        if (mBaseHttpListener != null || (mIsShowDialog && mLoadingDialog != null && mLoadingDialog.isShowing())) {
            responseHandler = new MyCommanHandler(this, mCancelContext, url, params, requestMethod);
            // Each request gets its own handler, so one BaseHttp started twice has two entries
            // here.
            sRequestCallbackMap.put(responseHandler.hashCode(), this);
        }
        NetworkManager networkManager = (NetworkManager) AppEngine.getInstance().getManager(IManager.NETWOTK_ID);
        // 0 sends a GET and 1 a POST; any other value sends nothing, though a handler may already
        // be registered above.
        switch (requestMethod) {
            case 0:
                // Registering before sending ensures the handler is listed before any response or
                // cancellation can arrive.
                if (mCancelContext != null && needCancel) {//网络请求可以取消
                    addToRequestMap(mCancelContext, responseHandler);
                    handle = networkManager.get(mCancelContext, url, params, responseHandler);
                } else {
                    handle = networkManager.get(url, params, responseHandler);
                }
                break;
            case 1:
                if (mCancelContext != null && needCancel) {
                    addToRequestMap(mCancelContext, responseHandler);
                    handle = networkManager.post(mCancelContext, url, params, responseHandler);
                } else {
                    handle = networkManager.post(url, params, responseHandler);
                }
                break;
        }
    }

    /**
     * Listener first, then dialog, then untracking; result is cast to String, so the network layer
     * must deliver text.
     */
    private void onSuccess(Object result, MyCommanHandler mCommanHandler) {
        if (mBaseHttpListener != null) mBaseHttpListener.onRequestSuccess(this, (String) result);
        if (!mIsDelayHidenDialog) hideLoadingDialog();
        removeFromRequestMap(mCancelContext, mCommanHandler);
    }

    /**
     * Shared by all instances: it holds the handle from the most recent request() anywhere in the
     * app and is overwritten on each call.
     */
    static RequestHandle handle;

    private void onFailed(int iRet, String errorInfo, MyCommanHandler mCommanHandler) {
        if (!mIsDelayHidenDialog) hideLoadingDialog();
        if (mBaseHttpListener != null) {
            // An empty message reaches the listener as DEFAULT_ERROR_INFO instead.
            if (TextUtils.isEmpty(errorInfo)) {
                errorInfo = DEFAULT_ERROR_INFO;
            }
            mBaseHttpListener.onRequestFailure(this, iRet, errorInfo);
        }
        // cancelRequest clears the handler list before cancelling, so a cancelled request finds no
        // handler and shows no toast; if mCancelContext was null the handler was never listed, so
        // no toast either.
        if (needCancel) {
            //当前任务不存在了，说明任务取消了，为了避免重复Toast直接退出了
            if (mIsShowToast && containsMyCommanHandler(mCancelContext, mCommanHandler)) {
                CustomToast.showToast(mCancelContext, errorInfo, CustomToast.LENGTH_SHORT);
            }
        } else {
            if (mIsShowToast && mAct != null) {
                CustomToast.showToast(mAct, errorInfo, CustomToast.LENGTH_SHORT);
            }
        }
        // Runs last so the contains check above still sees the handler.
        removeFromRequestMap(mCancelContext, mCommanHandler);
    }

    /**
     * baseHttp may be null in onRequestFailure when MasterHttpUtils.autoLogin fails without
     * sending anything.
     */
    public interface BaseHttpListener {
        /**
         * 请求结果是成功的
         *
         * @param baseHttp
         * @param result
         */
        public void onRequestSuccess(BaseHttp baseHttp, String result);

        /**
         * 请求结果是失败的
         *
         * @param baseHttp
         * @param errorNo
         * @param errorInfo
         */
        public void onRequestFailure(BaseHttp baseHttp, int errorNo, String errorInfo);
    }

    /**
     * Per-request callback handed to the network layer; it keeps url, params and method so the
     * same call can be resent after a re-login.
     */
    private static class MyCommanHandler implements ResponseHandler.CommanHandler {
        private byte mRequestType;
        private String mUrl;
        private RequestParams mParams;
        private Context context;
        private BaseHttp mBaseHttp;

        MyCommanHandler(BaseHttp baseHttp, Context context, String url, RequestParams params, byte requestType) {
            // Falls back to the Activity when no cancel context was given; both may be null, which
            // the re-login failure branch checks.
            this.context = context != null ? context : baseHttp.mAct;
            this.mUrl = url;
            this.mParams = params;
            this.mRequestType = requestType;
        }

        @Override
        public void onFailed(int errorNo, String errorInfo) {
            // Same hash code request() used as the key, so the lookup finds this handler's owner.
            int key = hashCode();
            // In this branch the owner's onFailed is not run; a successful login resends the same
            // url, params and method through the owner, which creates a new handler and key.
            if (errorNo == 100021) {//服务器通知账号的用户信息过期，此时需要自动重新登录一次
                MasterHttpUtils.autoLogin(context, new BaseHttpListener() {
                    @Override
                    public void onRequestSuccess(BaseHttp baseHttp, String result) {
                        BaseHttp baseHttp1 = sRequestCallbackMap.get(key);
                        if (baseHttp1 != null) baseHttp1.request(mUrl, mParams, mRequestType);
                    }

                    @Override
                    public void onRequestFailure(BaseHttp baseHttp, int errorNo, String errorInfo) {
                        if (context == null) return;
                        Toast.makeText(context, "登陆过期，请重新登陆", Toast.LENGTH_SHORT).show();
                        LoginActivity.launch(context);
                    }
                });
            } else {
                BaseHttp baseHttp = sRequestCallbackMap.get(key);
                if (baseHttp != null) {
                    baseHttp.onFailed(errorNo, errorInfo, this);
                    // Removing the key makes any later callback for this handler a no-op.
                    sRequestCallbackMap.remove(key);
                }
            }
        }

        @Override
        public void onSuccess(Object responseData) {
            int key = hashCode();
            BaseHttp baseHttp = sRequestCallbackMap.get(key);
            if (baseHttp != null) {
                baseHttp.onSuccess(responseData, this);
                sRequestCallbackMap.remove(key);
            }
        }
    }

    /**
     * The list is created under the map's own lock, which a synchronizedMap also uses internally,
     * so two threads adding for one context share a single list.
     */
    private static void addToRequestMap(Context context, MyCommanHandler mCommanHandler) {
        if (context == null || mCommanHandler == null) return;
        int hashCode = context.hashCode();
        List<MyCommanHandler> commanHandlers = sRequestMap.get(hashCode);
        synchronized (sRequestMap) {
            if (commanHandlers == null) {
                commanHandlers = Collections.synchronizedList(new LinkedList<MyCommanHandler>());
                sRequestMap.put(hashCode, commanHandlers);
            }
        }
        //LinkedList是非线程安全的所以需要针对操作进行加锁处理
        commanHandlers.add(mCommanHandler);
    }

    private static boolean containsMyCommanHandler(Context context, MyCommanHandler mCommanHandler) {
        if (context == null || mCommanHandler == null) return false;
        int hashCode = context.hashCode();
        List<MyCommanHandler> commanHandlers = sRequestMap.get(hashCode);
        // onFailed uses this to tell a cancelled request from a live one.
        return commanHandlers != null && commanHandlers.contains(mCommanHandler);
    }

    private static void removeFromRequestMap(Context context, MyCommanHandler mCommanHandler) {
        if (context == null || mCommanHandler == null) return;
        int hashCode = context.hashCode();
        List<MyCommanHandler> commanHandlers = sRequestMap.get(hashCode);
        if (commanHandlers != null) {
            commanHandlers.remove(mCommanHandler);
            // Empty lists are dropped so the map holds only contexts with requests in flight.
            if (commanHandlers.isEmpty()) sRequestMap.remove(hashCode);
        }
    }

    /**
     * Untracks first, then cancels in the network layer; the failures that cancellation produces
     * then find no handler and skip the toast. Only requests sent with needCancel and this context
     * are affected.
     */
    public static void cancelRequest(Context context) {
        if (context == null) return;
        int hashCode = context.hashCode();
        List<MyCommanHandler> commanHandlers = sRequestMap.get(hashCode);
        if (commanHandlers != null) {
            commanHandlers.clear();
        }
        sRequestMap.remove(hashCode);
        AppEngine.getInstance().getNetworkManager().cancelRequests(context, true, CancelReason.CANCEL_REASON_USER);
    }

    /**
     * Clears all tracking; responses arriving afterwards find no owner and are dropped.
     */
    public static void destroy() {
        sRequestMap.clear();
        sRequestCallbackMap.clear();
    }
}
