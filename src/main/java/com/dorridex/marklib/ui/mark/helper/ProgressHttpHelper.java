/*
 * Fetches marking progress for a set of topic blocks through the shared network manager and passes
 * the parsed list to the ProgressHttpListener given at construction. A successful reply is read as
 * JSON into a list of ProgressBean.ResultBean. On the expired-token code, the helper asks the
 * network manager to log in again with the same exam, subject and topic parameters, and parses
 * that reply the same way. Any other failure, and any failure of the retry, is forwarded to the
 * listener's onFailure.
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;

import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.mark.bean.ProgressBean;
import com.dorridex.marklib.ui.mark.listener.ProgressHttpListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ProgressHttpHelper {
    private ProgressHttpListener listener;

    public ProgressHttpHelper(ProgressHttpListener listener) {
        this.listener = listener;
    }

    /**
     * showTip is passed only to the first request; the retry through login does not receive it.
     */
    public void getProgress(final Context mContext, String examId, final String subjectId, final String topicIndexList, final boolean showTip) {
        AppEngine.getInstance().getNetworkManager().getProgress(mContext, examId, subjectId, topicIndexList, showTip, new ResponseHandler.CommanHandler() {


            @Override
            public void onSuccess(Object obj) {
                // obj.toString() must hold a JSON array, and each element becomes one ResultBean;
                // the raw List type means the listener receives the list unchecked.
                List result = new Gson().fromJson(obj.toString(), new TypeToken<List<ProgressBean.ResultBean>>() {
                }.getType());
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                // 100021: token expired, log in again and retry the request
                if (code == 100021) {

                    // The retry rebuilds the query by hand, so a parameter added to getProgress
                    // must also be put here or the retried request will lack it.
                    RequestParams params = new RequestParams();
                    params.put("examId", examId);
                    params.put("subjectId", subjectId);
                    params.put("topicIndexList", topicIndexList);
                    AppEngine.getInstance().getNetworkManager().login(mContext, "https://www.marking.example/exam-mobile/api/newmarking/getTopicblockProgress",
                            params, new ResponseHandler.CommanHandler() {
                                @Override
                                public void onSuccess(Object obj) {
                                    List result = new Gson().fromJson(obj.toString(), new TypeToken<List<ProgressBean.ResultBean>>() {
                                    }.getType());
                                    listener.onSuccess(result);

                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                            // The code and message from the retry reach the
                                            // listener unchanged, the same as a direct failure
                                            // below.
                                            if (listener != null) {
                                                listener.onFailure(code, msg);
                                            }
                                }
                            }, 0);


                } else {
                    if (listener != null) {
                        listener.onFailure(code, msg);
                    }
                }
            }
        });

    }
}
