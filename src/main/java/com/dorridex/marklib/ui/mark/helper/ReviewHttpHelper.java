/*
 * Loads a page of the review list for an exam subject and topic, optionally filtered by score
 * range and rank, and passes the result with the caller's type tag to
 * ReviewHttpListener.onSuccessNew. The reply is parsed with Gson into RMarkInfoNew. If that throws
 * JsonSyntaxException, an org.json fallback rebuilds the counters and decodes each record
 * separately, so one malformed record does not discard the page. On the expired-token code, the
 * same query is re-sent through the network manager's login call to one of two list endpoints,
 * chosen by showTip, and parsed the same way. Other failures go to onFailure.
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;

import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复评网络请求帮助类
 */
public class ReviewHttpHelper {
    /**
     * May be null; every callback checks it before use.
     */
    private ReviewHttpListener mHttpListener;

    public ReviewHttpHelper(ReviewHttpListener httpListener) {
        this.mHttpListener = httpListener;
    }

    /**
     * 获取复评列表
     */
    public void getReviewList(final  Context mContext,final  String examId, final  String subjectId, final String topicIndex, final  boolean showTip, final int type, final  int minScore, final  int maxScore, final  int rank) {
        // minScore, maxScore and rank go straight to the first request. type is never sent; it is
        // only handed back to the listener to tag the result.
        AppEngine.getInstance().getNetworkManager().getReviewList(mContext,examId, subjectId, topicIndex, showTip, minScore, maxScore, rank,new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object object) {
                // Stays null if Gson returns null without throwing, and that null is still
                // delivered as a success.
                RMarkInfoNew rMarkInfo = null;
                try {
                    rMarkInfo = new Gson().fromJson(object.toString(), RMarkInfoNew.class);
                } catch (JsonSyntaxException e) {

                    try {
                        // Created before parsing so that, if the text is not a JSON object and the
                        // JSONException below is caught, the listener still gets an instance
                        // instead of null, with none of the counters set.
                        rMarkInfo = new RMarkInfoNew();
                        JSONObject result = new JSONObject(object.toString());
                        // optInt yields 0 for a missing or unconvertible key, so absent counters
                        // read as zero.
                        rMarkInfo.setAllExceptionCnt(result.optInt("allExceptionCnt"));
                        rMarkInfo.setAllMarkedCnt(result.optInt("allMarkedCnt"));
                        rMarkInfo.setAllTaskCnt(result.optInt("allTaskCnt"));
                        rMarkInfo.setNowPage(result.optInt("nowPage"));
                        rMarkInfo.setTotalCount(result.optInt("totalCount"));
                        JSONArray jsonArray = result.optJSONArray("topicBlockMarkingRecordList");
                        List<RMarkInfoNew.TopicBlockMarkingRecordListBean> topicBlockMarkingRecordList = new ArrayList<>();
                        // A missing or non-array topicBlockMarkingRecordList leaves the list empty
                        // instead of throwing.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            RMarkInfoNew.TopicBlockMarkingRecordListBean mRecordListBean = null;
                            try {
                                // Each record is decoded on its own. A record that fails adds null
                                // in its place, so the list size still equals the array length and
                                // indices line up: three records with the second malformed give
                                // [r0, null, r2]. Users of the list must allow null entries.
                                mRecordListBean = new Gson().fromJson(jsonArray.get(i).toString(), RMarkInfoNew.TopicBlockMarkingRecordListBean.class);
                            } catch (JsonSyntaxException jsonException) {

                            }
                            topicBlockMarkingRecordList.add(mRecordListBean);
                        }
                        rMarkInfo.setTopicBlockMarkingRecordList(topicBlockMarkingRecordList);
                    } catch (JsonSyntaxException e1) {

                    } catch (JSONException e1) {
                        // After a JSONException, rMarkInfo keeps only the fields set before the
                        // error and is still delivered as a success.
                        e1.printStackTrace();
                    }

                }
                // Every parse outcome, including null, is reported through onSuccessNew; parsing
                // problems never reach onFailure.
                if (mHttpListener != null) {
                    mHttpListener.onSuccessNew(rMarkInfo, type);
                }
            }

            @Override
            public void onFailed(int code, String msg) {


                        // 100021: token expired, log in again and retry the request
                        if (code == 100021) {

                            // The retry rebuilds the parameters by hand; topicIndex is sent under
                            // the key topicIndexList.
                            RequestParams params = new RequestParams();
                            params.put("examId", examId);
                            params.put("subjectId", subjectId);
                            params.put("topicIndexList", topicIndex);
                            // A value of -1 for minScore, maxScore or rank leaves that key out of
                            // the retried request.
                            if (minScore != -1) {

                                params.put("minScore", minScore);
                            }
                            if (maxScore != -1) {

                                params.put("maxScore", maxScore);
                            }
                            if (rank != -1) {

                                params.put("rank", rank);
                            }
                            // showTip selects which of the two list endpoints the retry calls; it
                            // is not sent as a parameter.
                            AppEngine.getInstance().getNetworkManager().login(mContext, showTip ? "https://www.marking.example/exam-mobile/api/newmarking/getRemarkList4Arbitrate" : "https://www.marking.example/exam-mobile/api/newmarking/getRemarkList",
                                    params,
                                    new ResponseHandler.CommanHandler() {
                                        @Override
                                        public void onSuccess(Object obj) {

                                            // This repeats the two-stage parsing of the first
                                            // reply, so a change to one copy must be made in the
                                            // other too.
                                            RMarkInfoNew rMarkInfo = null;
                                            try {
                                                rMarkInfo = new Gson().fromJson(obj.toString(), RMarkInfoNew.class);
                                            } catch (JsonSyntaxException e) {

                                                try {
                                                    rMarkInfo = new RMarkInfoNew();
                                                    JSONObject result = new JSONObject(obj.toString());
                                                    rMarkInfo.setAllExceptionCnt(result.optInt("allExceptionCnt"));
                                                    rMarkInfo.setAllMarkedCnt(result.optInt("allMarkedCnt"));
                                                    rMarkInfo.setAllTaskCnt(result.optInt("allTaskCnt"));
                                                    rMarkInfo.setNowPage(result.optInt("nowPage"));
                                                    rMarkInfo.setTotalCount(result.optInt("totalCount"));
                                                    JSONArray jsonArray = result.optJSONArray("topicBlockMarkingRecordList");
                                                    List<RMarkInfoNew.TopicBlockMarkingRecordListBean> topicBlockMarkingRecordList = new ArrayList<>();
                                                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                                        RMarkInfoNew.TopicBlockMarkingRecordListBean mRecordListBean = null;
                                                        try {
                                                            mRecordListBean = new Gson().fromJson(jsonArray.get(i).toString(), RMarkInfoNew.TopicBlockMarkingRecordListBean.class);
                                                        } catch (JsonSyntaxException jsonException) {

                                                        }
                                                        topicBlockMarkingRecordList.add(mRecordListBean);
                                                    }
                                                    rMarkInfo.setTopicBlockMarkingRecordList(topicBlockMarkingRecordList);
                                                } catch (JsonSyntaxException e1) {

                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }

                                            }
                                            if (mHttpListener != null) {
                                                mHttpListener.onSuccessNew(rMarkInfo, type);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            // A failed retry reports its own code and message, not
                                            // the original expired-token code.
                                            if (mHttpListener != null) {
                                                mHttpListener.onFailure(code, msg);
                                            }

                                        }

                                    }, 0);

                        } else {
                            if (mHttpListener != null) {
                                mHttpListener.onFailure(code, msg);
                            }

                        }

            }
        });
    }

    /**
     * Gson解析
     */
    private List<ReviewInfo> analysis(Object object) {
        // Reads a JSON array into ReviewInfo objects; a null input gives null rather than an empty
        // list.
        List<ReviewInfo> reviewInfos;
        if (object != null) {
            Gson gson = new Gson();
            reviewInfos = gson.fromJson(object.toString(),
                    new TypeToken<List<ReviewInfo>>() {
                    }.getType());
        } else {
            reviewInfos = null;
        }

        return reviewInfos;
    }
}
