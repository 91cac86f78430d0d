/*
 * Sends a recycle request for one marking task and reports the outcome to a RecycleTaskListener,
 * set at construction or replaced later through setListener. On the expired-token code, it logs in
 * again through the network manager with the task, exam and subject ids and retries, handling that
 * reply the same way. Every outcome, first try or retry, reaches the listener only when showTip is
 * true, so with showTip false the call runs silently.
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;

import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.mark.listener.RecycleTaskListener;
import com.loopj.android.http.RequestParams;

public class RecycleTaskHelper {
    private RecycleTaskListener listener;

    /**
     * The anonymous handlers read this field when they fire, so replacing the listener also
     * redirects the callbacks of requests still in flight.
     */
    public void setListener(RecycleTaskListener listener) {
        this.listener = listener;
    }

    public RecycleTaskHelper(RecycleTaskListener listener) {
        this.listener = listener;
    }

    /**
     * queryTopicSorts is never sent to the server; it is only echoed back to the listener on
     * success so the caller can tell which request finished.
     */
    public void recycle(final Context mContext, final int taskId, final String examId, final String subjectId, final String queryTopicSorts, final boolean showTip) {
        AppEngine.getInstance().getNetworkManager().recycleTask(mContext, taskId, examId, subjectId, new ResponseHandler.CommanHandler()  {


            @Override
            public void onSuccess(Object obj) {
                if (listener != null && showTip) {

                    listener.onSuccess(queryTopicSorts);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // 100021: token expired, log in again and retry the request
                if (code == 100021) {

                    // The retry sends only taskId, examId and subjectId; queryTopicSorts and
                    // showTip stay captured in the handlers.
                    RequestParams params = new RequestParams();
                    params.put("taskId", taskId);
                    params.put("examId", examId);
                    params.put("subjectId", subjectId);

                    AppEngine.getInstance().getNetworkManager().login(mContext, "https://www.marking.example/exam-mobile/api/newmarking/recycleTask",
                            params, new ResponseHandler.CommanHandler() {
                                @Override
                                public void onSuccess(Object obj) {
                                    if (listener != null && showTip) {

                                        listener.onSuccess(queryTopicSorts);
                                    }
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    if (listener != null && showTip) {
                                        listener.onFailure(code, msg);
                                    }
                                }
                            }, 1);
                } else {
                    if (listener != null && showTip) {
                        listener.onFailure(code, msg);
                    }
                }
            }
        });
    }
}
