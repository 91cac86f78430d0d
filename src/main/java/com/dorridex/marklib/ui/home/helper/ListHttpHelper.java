/*
 * Fetches the marking list and the marked-history list through the AppEngine network manager and
 * hands the Gson-parsed result to a listener. Each instance holds just one listener, chosen by the
 * constructor, so callbacks for the other list find a null field and are skipped. Both requests
 * share the same failure path. A failure with code 100021 triggers a second request to a fixed
 * address with page, pagesize and adminId parameters, and its result goes to the same listener.
 * Any other failure, or a failure of that second request, is passed on as code and message.
 */
package com.dorridex.marklib.ui.home.helper;

import android.content.Context;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.home.bean.HistoryInfo;
import com.dorridex.marklib.ui.home.bean.MarkingInfo;
import com.dorridex.marklib.ui.home.bean.MarkingInfoBean;
import com.dorridex.marklib.ui.home.listener.HistoryHttpListener;
import com.dorridex.marklib.ui.home.listener.MarkingHttpListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 主页面View辅助类
 */
public class ListHttpHelper {

    /**
     * Set only by the first constructor; it stays null for a history helper, so getMarking results
     * are then discarded.
     */
    private MarkingHttpListener mMarkingHttpListener;
    /**
     * Set only by the second constructor; null for a marking helper.
     */
    private HistoryHttpListener mHistoryListener;


    public ListHttpHelper(MarkingHttpListener listener) {
        this.mMarkingHttpListener = listener;
    }

    public ListHttpHelper(HistoryHttpListener listener) {
        this.mHistoryListener = listener;
    }

    /**
     * Shorthand for a page of 10 items, the page size ListBaseView assumes when it derives page
     * numbers from the item count.
     */
    public void getMarking(final Context context, final int pageIndex) {
        getMarking(context, pageIndex, 10);
    }

    /**
     * 获取批改列表数据
     * @param context
     * @param pageIndex
     * @param pageSize 每页条数
     */
    public void getMarking(final Context context, final int pageIndex, final int pageSize) {
        // The reply is parsed as a MarkingInfoBean object and only its inner list reaches the
        // listener, unlike getMarked, whose reply is parsed as a bare JSON array.
        AppEngine.getInstance().getNetworkManager().getListMarking(context, pageIndex, pageSize, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object response) {
                MarkingInfoBean markingInfo = new Gson().fromJson(response.toString(), MarkingInfoBean.class);
                if (mMarkingHttpListener != null) {
                    mMarkingHttpListener.onSuccess(markingInfo.getList());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only this code leads to the fallback request; the fallback's own failure handler
                // has no such check, so at most one extra request is made per call.
                if (code == 100021) {
                    RequestParams params = new RequestParams();
                    params.put("page", pageIndex);
                    params.put("pagesize", pageSize);
                    // The fallback sends the caller's page and page size, plus the current user id
                    // read from UserManager at failure time.
                    params.put("adminId", UserManager.getInstance().getUserId());

                    final String url = "https://www.exam.example/exam-mobile/api/exam/getNewMarkingList";

                    AppEngine.getInstance().getNetworkManager().login(context, url, params, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object response) {
                            MarkingInfoBean markingInfo = new Gson().fromJson(response.toString(), MarkingInfoBean.class);
                            if (mMarkingHttpListener != null) {
                                mMarkingHttpListener.onSuccess(markingInfo.getList());
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            if (mMarkingHttpListener != null) {
                                mMarkingHttpListener.onFailure(code, msg);
                            }
                        }
                    }, 0);
                } else if (mMarkingHttpListener != null) {
                    // Failures with any other code reach the listener unchanged.
                    mMarkingHttpListener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Requests one history page; the primary call takes no page size, while the fallback below
     * fixes it at 10.
     */
    public void getMarked(final Context context, final int pageIndex) {
        AppEngine.getInstance().getNetworkManager().getListMarked(context, pageIndex, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object response) {
                List<HistoryInfo> historyInfoList = analysisHistoryInfo(response);
                if (mHistoryListener != null) {
                    mHistoryListener.onSuccess(historyInfoList);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (code == 100021) {
                    RequestParams params = new RequestParams();
                    params.put("page", pageIndex);
                    params.put("pagesize", 10);
                    params.put("adminId", UserManager.getInstance().getUserId());

                    final String url = "https://www.exam.example/exam-mobile/api/exam/getHistoryList";
                    AppEngine.getInstance().getNetworkManager().login(context, url, params, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object response) {
                            List<HistoryInfo> historyInfo = analysisHistoryInfo(response);
                            if (mHistoryListener != null) {
                                mHistoryListener.onSuccess(historyInfo);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            if (mHistoryListener != null) {
                                mHistoryListener.onFailure(code, msg);
                            }
                        }
                    }, 0);
                } else if (mHistoryListener != null) {
                    mHistoryListener.onFailure(code, msg);
                }
            }
        });

    }

    private List<MarkingInfo> analysis(Object response) {
        Gson gson = new Gson();
        List<MarkingInfo> markingInfo = gson.fromJson(response.toString(), new TypeToken<List<MarkingInfo>>() {}.getType());
        return markingInfo;
    }

    /**
     * Parses the reply's string form as a top-level JSON array of HistoryInfo; a reply shaped as a
     * JSON object would make Gson throw instead of returning a list.
     */
    private List<HistoryInfo> analysisHistoryInfo(Object response) {
        Gson gson = new Gson();
        List<HistoryInfo> historyInfo = gson.fromJson(response.toString(), new TypeToken<List<HistoryInfo>>() {}.getType());
        return historyInfo;
    }
}
