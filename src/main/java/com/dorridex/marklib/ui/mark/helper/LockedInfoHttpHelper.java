/*
 * Fetches the lock information for an exam subject, parses the JSON response into a LockedInfo
 * with Gson and hands both the parsed object and the raw result to the listener. If the first
 * request fails with code 100021, it resends examId, subjectId and isArbitrate through the network
 * manager's login call with flag 0 and treats that response the same way; any other failure goes
 * straight to onFailure.
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;

import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.mark.bean.LockedInfo;
import com.dorridex.marklib.ui.mark.listener.LockedInfoHttpListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

/**
 * 获取锁定的网络层
 */
public class LockedInfoHttpHelper {

    /**
     * The failure paths test it for null, but the success paths call it directly, so it must be
     * non-null whenever a request succeeds.
     */
    private LockedInfoHttpListener lockedInfoHttpListener;

    public LockedInfoHttpHelper(LockedInfoHttpListener mLockedInfoHttpListener) {
        this.lockedInfoHttpListener = mLockedInfoHttpListener;
    }

    public void getLockInfo(final Context context, final String examId, final String subjectId, final boolean isArbitrate) {
        AppEngine.getInstance().getNetworkManager().getLockedInfo(context, examId, subjectId, isArbitrate, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object result) {
                // Gson parses the text of result.toString(), and the untouched result is passed
                // along with the parsed object.
                LockedInfo lockedInfo = new Gson().fromJson(result.toString(), LockedInfo.class);
                lockedInfoHttpListener.onSuccess(lockedInfo, result);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (code == 100021) {
                    RequestParams params = new RequestParams();
                    params.put("examId", examId);
                    params.put("subjectId", subjectId);
                    // isArbitrate is sent as a string, so true becomes isArbitrate=1 and false
                    // isArbitrate=0.
                    params.put("isArbitrate", isArbitrate ? "1" : "0");
                    AppEngine.getInstance().getNetworkManager().login(context, "https://www.marking.example/exam-mobile/api/newmarking/getLockedInfo", params, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            LockedInfo lockedInfo = new Gson().fromJson(data.toString(), LockedInfo.class);
                            // The resend's success is handled exactly like the first request's, so
                            // the listener cannot tell whether a retry happened.
                            lockedInfoHttpListener.onSuccess(lockedInfo, data);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            if (lockedInfoHttpListener != null) {
                                lockedInfoHttpListener.onFailure(code, message);
                            }
                        }
                    }, 0);
                } else {
                    if (lockedInfoHttpListener != null) {
                        lockedInfoHttpListener.onFailure(code, msg);
                    }
                }
            }
        });
    }
}
