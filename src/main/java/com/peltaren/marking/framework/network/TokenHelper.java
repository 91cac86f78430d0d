/*
 * Process-wide singleton that handles token expiry and server clock skew. resetTimestamp reads the
 * server time from a response, stores the offset in AppInfo, then reports the current UserManager
 * token to the handler. getToken hands token renewal to the registered OnTokenTimeoutListener;
 * without one, the handler is told at once that renewal failed. isTokenAvaiable does no checking
 * and always answers true.
 */
package com.peltaren.marking.framework.network;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: Token超时请求重试辅助类
 */

public class TokenHelper {
    public static final int AUTH_TIMEOUT = 9801;
    public static final int CODE_TOKEN_EXPIRED = 3001;

    private static final String TAG = "TokenHelper";

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile TokenHelper instance;
    private OnTokenTimeoutListener mTimeoutListener;

    public interface OnTokenTimeoutListener {
        void onTokenTimeout(ResponseHandler.TokenHandler tokenHandler);
    }

    public static TokenHelper getInstance() {
        if (instance == null) {
            synchronized (TokenHelper.class) {
                if (instance == null) {
                    instance = new TokenHelper();
                }
            }
        }
        return instance;
    }

    public void setOnTokenTimeoutListener(OnTokenTimeoutListener listener) {
        this.mTimeoutListener = listener;
    }

    /**
     * Expects a reply whose result key holds an array, and reads systime from its first element
     * only. If result is absent, the handler gets false; if it is present but null or empty, no
     * callback is made at all.
     */
    public void resetTimestamp(JSONObject jo, ResponseHandler.TokenHandler handler) {
        String token = UserManager.getInstance().getToken();
        if (jo.has(TagConstants.Base.result)) {
            JSONArray array = jo.optJSONArray(TagConstants.Base.result);
            if (array != null && array.length() > 0) {
                jo = array.optJSONObject(0);
                // A missing systime defaults to 0, while a non-numeric value makes parseLong throw
                // NumberFormatException out of this method.
                String systemTimeStr = jo.optString("systime", "0");
                long systemTime = Long.parseLong(systemTimeStr);
                long local = System.currentTimeMillis();
                // The offset is local time minus server time: local 1000 ms and systime 800 ms
                // give 200, so a positive value means the device clock is ahead.
                AppInfo.APP_TIME_D_VALUE = local - systemTime;
                Logger.e(TAG, "resetTimestamp systime = " + systemTimeStr
                        + " APP_TIME_D_VALUE = " + AppInfo.APP_TIME_D_VALUE);
                handler.onTokenAccess(true, token);
            }
        } else
            handler.onTokenAccess(false, token);
    }

    /**
     * 判断当前请求是否有效，目前始终视为有效
     *
     * @param responseCode   请求响应码
     * @param handler        回调
     * @param tokenResonseJo 返回的JSONObject
     * @return 请求是否有效
     */
    public boolean isTokenAvaiable(int responseCode, ResponseHandler.TokenHandler handler, JSONObject tokenResonseJo) {
        return true;
    }

    /**
     * 更新Token仅用于Token过期再去请求的回调
     *
     * @param handler 请求回调
     */
    public void getToken(ResponseHandler.TokenHandler handler) {
        updateToken(handler);
    }

    private void updateToken(ResponseHandler.TokenHandler handler) {
        if (mTimeoutListener != null)
            mTimeoutListener.onTokenTimeout(handler);
        else {
            handler.onTokenAccess(false, null);
        }
    }
}
