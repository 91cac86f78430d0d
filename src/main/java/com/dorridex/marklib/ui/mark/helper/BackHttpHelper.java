/*
 * Requests a remark task through the app's network manager and turns the JSON reply into a
 * MarkInfoNew, handing it, or the failure, to the listener given at construction. getMark sends
 * the request; on status 100021 it repeats the call once through the network manager's login
 * method, and both success paths feed analysisNew. analysisNew parses the text once and passes the
 * same JSONObject to separate builders for statistics, base, task, mark and other info. A second
 * path, analysis with its review helpers, builds an RMarkInfo, and getImageIds splits that
 * object's image-id string on "##".
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;

import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.mark.bean.BackScoreInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.StatisInfo;
import com.dorridex.marklib.ui.mark.bean.review.MarkContentNewInfo;
import com.dorridex.marklib.ui.mark.bean.review.RDetail;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfo;
import com.dorridex.marklib.ui.mark.bean.review.RTopicInfo;
import com.dorridex.marklib.ui.mark.bean.review.RTrace;
import com.dorridex.marklib.ui.mark.listener.BackHttpListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackHttpHelper {

    /**
     * May be null; every callback checks it before calling, so with no listener, results and
     * failures are dropped silently.
     */
    private BackHttpListener markHttpListener;


    public BackHttpHelper(BackHttpListener markHttpListener) {
        this.markHttpListener = markHttpListener;
    }

    /**
     * Results arrive later through the handler callbacks. newLoad goes to getBackMark and also
     * picks which of the two endpoints the retry posts to.
     */
    public void getMark(Context context, int taskId, final String examId, final String subjectId, final boolean newLoad) {
        AppEngine.getInstance().getNetworkManager().getBackMark(context, taskId, examId, subjectId, newLoad, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object response) {
                // analysisNew returns null when the reply text is not a JSON object, so
                // onSuccessNew can receive null.
                MarkInfoNew item = analysisNew(response);
                if (markHttpListener != null) {
                    markHttpListener.onSuccessNew(item);
                }
            }

            @Override
            public void onFailed(int status, String message) {
                // on status 100021 retry through the login request
                if (status == 100021) {
                    // The retry sends taskId, examId and subjectId only.
                    RequestParams params = new RequestParams();
                    params.put("taskId", taskId);
                    params.put("examId", examId);
                    params.put("subjectId", subjectId);
                    // A failure of this retry goes straight to onFailure with no further retry, so
                    // each getMark call makes at most one retry.
                    AppEngine.getInstance().getNetworkManager().login(context, newLoad ? "https://marking.example/exam-mobile/api/newmarking/getTopicBlockInfo4ArbitrateRemark" : "https://marking.example/exam-mobile/api/newmarking/getTopicBlockInfo4Remark", params, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object response) {
                            //解析
                            MarkInfoNew item = analysisNew(response);
                            if (markHttpListener != null) {
                                markHttpListener.onSuccessNew(item);
                            }
                        }

                        @Override
                        public void onFailed(int status, String message) {
                            if (markHttpListener != null) {
                                markHttpListener.onFailure(status, message);
                            }
                        }
                    }, 0);

                } else {
                    // Every status other than 100021 is passed on unchanged.
                    if (markHttpListener != null) {
                        markHttpListener.onFailure(status, message);
                    }
                }
            }
        });
    }

    /**
     * A parse failure is caught and printed, which leaves item null, so the method returns null
     * rather than a MarkInfoNew with an empty result.
     */
    private MarkInfoNew analysisNew(Object response) {
        // 解析
        MarkInfoNew info = new MarkInfoNew();
        JSONObject item = null;
        try {
            item = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (item == null) return null;
        MarkInfoNew.ResultBean resultBean = new MarkInfoNew.ResultBean();
        // Each builder reads its own top-level key from the same object, so their order does not
        // matter. A builder that stops partway still returns its partly filled object.
        resultBean.setStatisInfoList(statisInfo(item));

        resultBean.setBaseInfo(baseInfo(item));
        resultBean.setTaskInfo(taskInfo(item));
        resultBean.setMarkInfo(markInfo(item));
        resultBean.setOtherInfo(otherInfo(item));

        info.setResult(resultBean);
        return info;

    }

    /**
     * progressSwitch falls back to 0 when otherInfo is absent, is not an object, or lacks the key;
     * for example, {"otherInfo":{}} gives 0.
     */
    private MarkInfoNew.OtherInfo otherInfo(JSONObject item) {
        MarkInfoNew.OtherInfo otherInfo = new MarkInfoNew.OtherInfo();
        if (item.has("otherInfo")) {
            JSONObject otherInfo1 = item.optJSONObject("otherInfo");
            if (otherInfo1 != null && otherInfo1.has("progressSwitch")) {
                otherInfo.setProgressSwitch(otherInfo1.optInt("progressSwitch"));
            } else {
                otherInfo.setProgressSwitch(0);
            }
        } else {
            otherInfo.setProgressSwitch(0);
        }
        return otherInfo;
    }

    /**
     * If a key is missing, the caught JSONException stops the rest of the method. For example, a
     * missing markContentList leaves superiority set and the content list unset.
     */
    private MarkInfoNew.NewMarkInfo markInfo(JSONObject item) {
        MarkInfoNew.NewMarkInfo markInfo = new MarkInfoNew.NewMarkInfo();
        JSONObject markInfo1 = item.optJSONObject("markInfo");
        try {
            markInfo.setSuperiority(markInfo1.getString("superiority"));
            List<MarkContentNewInfo> markContentList = new ArrayList<>();
            JSONArray markContentList1 = markInfo1.getJSONArray("markContentList");
            for (int i = 0; i < markContentList1.length(); i++) {
                JSONObject markContentList2 = markContentList1.getJSONObject(i);
                // Each element is turned back into text and mapped by Gson, so which fields get
                // filled follows Gson's mapping onto MarkContentNewInfo.
                MarkContentNewInfo itemNew = new Gson().fromJson(markContentList2.toString(), MarkContentNewInfo.class);
                markContentList.add(itemNew);
            }
            markInfo.setMarkContentList(markContentList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return markInfo;
    }

    /**
     * Fields are read in order, and the first missing or mistyped key skips the rest; for example,
     * a missing lockTime leaves remark, schoolId and taskType unset.
     */
    private MarkInfoNew.TaskInfo taskInfo(JSONObject item) {
        MarkInfoNew.TaskInfo taskInfo = new MarkInfoNew.TaskInfo();
        JSONObject taskInfo1 = item.optJSONObject("taskInfo");
        try {
            taskInfo.setTaskId(taskInfo1.getInt("taskId"));
            taskInfo.setLockTime(taskInfo1.getInt("lockTime"));
            taskInfo.setRemark(taskInfo1.getBoolean("remark"));
            taskInfo.setSchoolId(taskInfo1.getInt("schoolId"));
            taskInfo.setTaskType(taskInfo1.getInt("taskType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskInfo;
    }

    private MarkInfoNew.BaseInfo baseInfo(JSONObject item) {
        MarkInfoNew.BaseInfo baseInfo = new MarkInfoNew.BaseInfo();
        JSONObject baseInfo1 = item.optJSONObject("baseInfo");
        try {
            // examId is read as a double and cast, which drops any fraction: 12.0 and 12.9 both
            // give 12.
            baseInfo.setExamId((int) baseInfo1.getDouble("examId"));
            JSONArray imgUrls = baseInfo1.getJSONArray("imgUrls");
            List<String> imgUrlList = new ArrayList<>();
            for (int i = 0; i < imgUrls.length(); i++) {
                imgUrlList.add(imgUrls.getString(i));
            }
            baseInfo.setImgUrls(imgUrlList);
            baseInfo.setIndexList(baseInfo1.getString("indexList"));
            baseInfo.setNoList(baseInfo1.getString("noList"));
            baseInfo.setRating(baseInfo1.getInt("rating"));
            baseInfo.setStudentId(baseInfo1.getInt("studentId"));
            // With a null default, markingTeacher stays null when absent; enhancedRating becomes 0
            // when missing.
            baseInfo.setMarkingTeacher(baseInfo1.optString("markingTeacher", null));
            baseInfo.setEnhancedRating(baseInfo1.optInt("enhancedRating"));
            List<MarkInfoNew.TopicDetailInfo> topicDetailList = new ArrayList<>();
            JSONArray topicDetailList1 = baseInfo1.getJSONArray("topicDetailList");
            for (int i = 0; i < topicDetailList1.length(); i++) {
                JSONObject item1 = topicDetailList1.getJSONObject(i);
                MarkInfoNew.TopicDetailInfo topicDetail = new MarkInfoNew.TopicDetailInfo();
                topicDetail.setFullScore((float) item1.getDouble("fullScore"));
                topicDetail.setIndex(item1.getString("index"));
                topicDetail.setNo(item1.getString("no"));
                // specialType is read as text and then parsed; getString also turns a number into
                // text, so both "2" and 2 give 2.
                topicDetail.setSpecialType(Integer.parseInt(item1.getString("specialType")));
                topicDetail.setSubIndex(item1.getInt("subIndex"));
                topicDetail.setTopicType(item1.getString("topicType"));


                List<MarkInfoNew.TopicDetailInfo.MarkingStepsInfo> markingSteps = new ArrayList<>();
                // When markingSteps is missing or not an array, setMarkingSteps is never called,
                // so the topic keeps whatever TopicDetailInfo holds by default.
                if (item1.optJSONArray("markingSteps") != null) {
                    JSONArray markingSteps1 = item1.optJSONArray("markingSteps");
                    for (int j = 0; j < markingSteps1.length(); j++) {
                        JSONObject item2 = markingSteps1.getJSONObject(j);
                        MarkInfoNew.TopicDetailInfo.MarkingStepsInfo markingStepsItem = new MarkInfoNew.TopicDetailInfo.MarkingStepsInfo();
                        markingStepsItem.setFullScore((float) item2.getDouble("fullScore"));
                        // -1 marks a step without score
                        if (item2.has("score")) {
                            markingStepsItem.setScore((float) item2.getDouble("score"));
                        } else {
                            markingStepsItem.setScore(-1);
                        }
                        markingStepsItem.setStep(item2.getInt("step"));
                        markingSteps.add(markingStepsItem);
                    }
                    topicDetail.setMarkingSteps(markingSteps);
                }

                // Unlike markingSteps, a markingRecords key that is present but not an array still
                // sets an empty list.
                if (item1.has("markingRecords")) {
                    List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = new ArrayList<>();
                    JSONArray markingRecords1 = item1.optJSONArray("markingRecords");
                    if (markingRecords1 != null) {
                        for (int j = 0; j < markingRecords1.length(); j++) {
                            JSONObject item2 = markingRecords1.getJSONObject(j);
                            MarkInfoNew.TopicDetailInfo.markingRecordInfo markingRecordInfo = new MarkInfoNew.TopicDetailInfo.markingRecordInfo();
                            markingRecordInfo.setMarkingType(item2.getInt("markingType"));
                            // A record counts as a review only when createTime and markingTime
                            // differ; two equal values, such as 1000 and 1000, give false.
                            markingRecordInfo.setReview(item2.getLong("createTime") != item2.getLong("markingTime"));
                            markingRecordInfo.setScore((float) item2.getDouble("score"));
                            // The teacher object is turned back into text and mapped to
                            // TeacherInfo by Gson.
                            markingRecordInfo.setTeacher(new Gson().fromJson(String.valueOf(item2.getJSONObject("teacher")), MarkInfoNew.TopicDetailInfo.TeacherInfo.class));
                            markingRecords.add(markingRecordInfo);
                        }
                    }

                    topicDetail.setMarkingRecords(markingRecords);
                }
                // The topic-level score uses the same -1 fallback as the steps, so a caller can
                // tell an unscored topic from one scored 0.
                if (item1.has("score")) {
                    topicDetail.setScore((float) item1.getDouble("score"));
                } else {
                    topicDetail.setScore(-1);
                }

                topicDetailList.add(topicDetail);
            }
            baseInfo.setTopicDetailList(topicDetailList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseInfo;
    }

    /**
     * Returns an empty list when statisInfoList is missing. An entry with a missing or mistyped
     * key is printed and skipped, while later entries are still added.
     */
    private List<StatisInfo> statisInfo(JSONObject item) {
        List<StatisInfo> statisInfoList = new ArrayList<>();
        JSONArray statisInfoList1 = item.optJSONArray("statisInfoList");
        if (statisInfoList1 == null) {
            return statisInfoList;
        }
        int length = statisInfoList1.length();

        for (int i = 0; i < length; i++) {
            JSONObject statisInfoList2 = statisInfoList1.optJSONObject(i);
            StatisInfo si = new StatisInfo();
            try {
                si.setIndexList(statisInfoList2.getString("indexList"));
                si.setLockedCnt(statisInfoList2.getInt("lockedCnt"));
                si.setMarkedByOthers(statisInfoList2.getInt("markedByOthers"));
                si.setMarkedCnt(statisInfoList2.getInt("markedCnt"));
                si.setMaxToMarkCnt(statisInfoList2.getInt("maxToMarkCnt"));
                si.setNoList(statisInfoList2.getString("noList"));
                si.setTotalCnt(statisInfoList2.getInt("totalCnt"));
                statisInfoList.add(si);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return statisInfoList;
    }

    /**
     * Returns null for reply text that is not a JSON object; otherwise only topicInfo is read into
     * the result.
     */
    private RMarkInfo analysis(Object response) {
        // 解析
        JSONObject item = null;
        try {
            item = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (item == null) return null;
        RMarkInfo info = new RMarkInfo();
        // 解析
        info.setTopicInfo(reviewTopicInfo(item.optJSONObject("topicInfo")));
        return info;
    }

    /**
     * Reads topicInfoDetail as an object and topicInfoTrace as an array, and passes each to its
     * own builder.
     */
    private RTopicInfo reviewTopicInfo(JSONObject optJSONObject) {
        RTopicInfo info = new RTopicInfo();
        // 解析
        info.setDetail(reviewDetail(optJSONObject.optJSONObject("topicInfoDetail")));
        info.setRTrace(reviewTrace(optJSONObject.optJSONArray("topicInfoTrace")));
        return info;
    }

    private RDetail reviewDetail(JSONObject optJSONObject) {
        RDetail info = new RDetail();
        // 解析
        info.setTopicImageIds(optJSONObject.optString("topicImageIds"));
        return info;
    }

    private List<RTrace> reviewTrace(JSONArray optJSONArray) {
        List<RTrace> itemList = new ArrayList<>();
        int length = optJSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = optJSONArray.optJSONObject(i);
            // Each trace element is turned back into text and mapped to RTrace by Gson.
            RTrace r = new Gson().fromJson(item.toString(), RTrace.class);
            itemList.add(r);
        }
        return itemList;
    }

    /**
     * Reads topicImageIds as a JSON array, unlike reviewDetail, which keeps it as one string;
     * optString turns each element into text.
     */
    private List<String> toTopicImageIds(JSONObject item) {
        JSONArray topicImageIds = item.optJSONArray("topicImageIds");
        List<String> results = new ArrayList<>();
        int length = topicImageIds.length();
        for (int i = 0; i < length; i++) {
            String s = topicImageIds.optString(i);
            results.add(s);
        }
        return results;
    }

    /**
     * Each element of the score array becomes a BackScoreInfo holding only its score text. An
     * element that is not an object is printed and skipped.
     */
    private List<BackScoreInfo> toScores(JSONObject item) {
        JSONArray scores1 = item.optJSONArray("score");
        List<BackScoreInfo> results = new ArrayList<>();
        int length = scores1.length();
        for (int i = 0; i < length; i++) {
            BackScoreInfo bs = new BackScoreInfo();
            try {
                JSONObject item1 = scores1.getJSONObject(i);

                bs.setScore(item1.optString("score"));
                results.add(bs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Any exception along the getter chain is caught and yields an empty list. split drops
     * trailing empty parts, so "a##b##" gives [a, b].
     */
    public static List<String> getImageIds(RMarkInfo info) {
        String[] ids = null;
        try {
            ids = info.getTopicInfo().getDetail().getTopicImageIds().split("##"); //截取
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> imageIds = new ArrayList<>();
        if (ids != null) {
            for (String s : ids) {
                imageIds.add(s);
            }
        }

        return imageIds;
    }
}
