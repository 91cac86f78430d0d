/*
 * Wraps the marking network calls made through AppEngine's network manager. Each public fetch
 * method sends its request, turns the JSON reply into a MarkInfoNew and passes it, with the raw
 * reply, to one of the three listeners given at construction. When a call fails with code 100021,
 * the same parameters are sent again through the network manager's login method to a fixed
 * endpoint. That second result or failure goes to the same listener, and any other failure code
 * goes straight to it. The private parsers each read one section of the reply and catch
 * JSONException, so a malformed section gives a partly filled or default object rather than an
 * error. The progress methods read a parsed MarkInfoNew to build the title and message for the
 * current question group.
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.mark.bean.Detail;
import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.PaperTopic;
import com.dorridex.marklib.ui.mark.bean.StandardScores;
import com.dorridex.marklib.ui.mark.bean.StatisInfo;
import com.dorridex.marklib.ui.mark.bean.TeacherTopic;
import com.dorridex.marklib.ui.mark.bean.TopicInfo;
import com.dorridex.marklib.ui.mark.listener.MarkHttpFirstListener;
import com.dorridex.marklib.ui.mark.listener.MarkHttpListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Holds no request state of its own; every request captures its arguments in the anonymous
 * handlers, so several requests can be in flight at once and each reports to its listener
 * independently.
 */
public class MarkHttpHelper {
    /**
     * Receives results and failures of getMark only; may be null, in which case those results are
     * dropped.
     */
    private MarkHttpListener markHttpListener;
    /**
     * Receives results and failures of getLocked only, kept apart from markHttpListener so
     * locked-task replies can be handled differently; may be null.
     */
    private MarkHttpListener lockHttpListener;
    /**
     * Receives getStatisInfo results through onStatisInfo and getMarkFirst results through
     * onSuccess, plus failures of both; may be null.
     */
    private MarkHttpFirstListener markHttpFirstListener;


    /**
     * Any listener may be null; every callback site checks for null before calling it, so passing
     * null just silences that group of requests.
     */
    public MarkHttpHelper(MarkHttpListener markHttpListener, MarkHttpFirstListener markHttpFirstListener, MarkHttpListener lockHttpListener) {
        this.markHttpListener = markHttpListener;
        this.markHttpFirstListener = markHttpFirstListener;
        this.lockHttpListener = lockHttpListener;
    }


    /**
     * Fetches the next marking block for an exam subject; isIntelligent and quick go to the
     * network manager on the first attempt, and quick also picks the fallback endpoint when the
     * reply carries code 100021.
     */
    public void getMark(final Context context, final String examId, final String subjectId, final String topicIndexList, boolean isIntelligent, boolean quick) {

        AppEngine.getInstance().getNetworkManager().getMark(context, examId, subjectId, topicIndexList, isIntelligent, quick,
                new ResponseHandler.CommanHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        // analysisNew returns null when the reply is not a JSON object, so the
                        // listener can get a null MarkInfoNew together with the raw reply.
                        MarkInfoNew markInfoNew = analysisNew(object);
                        if (markHttpListener != null) {
                            markHttpListener.onSuccess(markInfoNew, object);
                        }
                    }

                    @Override
                    public void onFailed(int errNo, String message) {
                        // Only this one code triggers the second attempt through login; every
                        // other code goes straight to onFailure with the original number and
                        // message.
                        if (errNo == 100021) {
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("examId", examId);
                            requestParams.put("subjectId", subjectId);
                            // A null or empty topic list is sent as an empty string, so the
                            // parameter is present in the fallback request in both cases.
                            if (TextUtils.isEmpty(topicIndexList)) {
                                requestParams.put("topicIndexList", "");
                            } else {
                                requestParams.put("topicIndexList", topicIndexList);
                            }
                            // The fallback endpoint path depends on quick; the reply is parsed
                            // with analysisNew exactly as on the first attempt, and a failure here
                            // goes to the listener without trying again.
                            AppEngine.getInstance().getNetworkManager().login(context, quick ? "https://www.marking.example/exam-mobile/api/newmarking/getTopicBlockInfo4Arbitrate" : "https://www.marking.example/exam-mobile/api/newmarking/getTopicBlockInfo", requestParams, new ResponseHandler.CommanHandler() {
                                @Override
                                public void onSuccess(Object object) {
                                    MarkInfoNew markInfoNew = analysisNew(object);
                                    if (markHttpListener != null) {
                                        markHttpListener.onSuccess(markInfoNew, object);
                                    }
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    if (markHttpListener != null) {
                                        markHttpListener.onFailure(i, s);
                                    }
                                }
                            }, 0);

                        } else {
                            if (markHttpListener != null) {
                                markHttpListener.onFailure(errNo, message);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as getMark, but for a locked task identified by taskId; the ids are ints here, and
     * results go to lockHttpListener instead of markHttpListener.
     */
    public void getLocked(final Context context, final int examId, final int subjectId, final int taskId, boolean quick) {

        AppEngine.getInstance().getNetworkManager().getLocked(context, examId, subjectId, taskId, quick,
                new ResponseHandler.CommanHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        // The reply has the same shape as getMark's, so analysisNew parses it; a
                        // non-object reply yields null here too.
                        MarkInfoNew markInfoNew = analysisNew(object);
                        if (lockHttpListener != null) {
                            lockHttpListener.onSuccess(markInfoNew, object);
                        }
                    }

                    @Override
                    public void onFailed(int errNo, String message) {
                        // On code 100021 the three ids are resent as parameters; there is no topic
                        // list for locked tasks.
                        if (errNo == 100021) {
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("examId", examId);
                            requestParams.put("subjectId", subjectId);
                            requestParams.put("taskId", taskId);
                            // quick chooses between the two locked-task fallback endpoints; this
                            // attempt's failure is passed on as is, with no further attempt.
                            AppEngine.getInstance().getNetworkManager().login(context, quick ? "https://www.marking.example/exam-mobile/api/newmarking/getTopicBlockInfo4ArbitrateLocked" : "https://www.marking.example/exam-mobile/api/newmarking/getTopicBlockInfo4locked", requestParams, new ResponseHandler.CommanHandler() {
                                @Override
                                public void onSuccess(Object object) {
                                    MarkInfoNew markInfoNew = analysisNew(object);
                                    if (lockHttpListener != null) {
                                        lockHttpListener.onSuccess(markInfoNew, object);
                                    }
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    if (lockHttpListener != null) {
                                        lockHttpListener.onFailure(i, s);
                                    }
                                }
                            }, 0);

                        } else {
                            if (lockHttpListener != null) {
                                lockHttpListener.onFailure(errNo, message);
                            }
                        }
                    }
                });
    }

    /**
     * 未登录判题
     */
    public void getStatisInfo(final Context context, final String examId, final String subjectId) {

        // Unlike getMarkFirst, this reply is read as a bare JSON array of statistics rather than
        // an object holding statisInfoList.
        AppEngine.getInstance().getNetworkManager().getStatisInfo(context, examId, subjectId, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object object) {
                List<StatisInfo> statisInfoList = new ArrayList<>();

                try {
                    // Each array element is turned back into a string and mapped onto StatisInfo
                    // by Gson, so field names in the JSON must match StatisInfo's fields.
                    JSONArray jsonArray = new JSONArray(object.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StatisInfo statisInfo = new StatisInfo();
                        Gson gson = new Gson();
                        String s = jsonArray.get(i).toString();
                        statisInfo = gson.fromJson(s, StatisInfo.class);
                        statisInfoList.add(statisInfo);
                    }
                } catch (JSONException e) {
                    // A JSONException stops the loop but keeps the entries already added, so the
                    // listener may get a partial list; a reply that is not an array gives an empty
                    // list.
                    e.printStackTrace();
                }
                // Only the statistics list is set on the result; base, task and other info stay
                // unset, so listeners must not read them from this object.
                MarkInfoNew markInfoNew = new MarkInfoNew();
                MarkInfoNew.ResultBean resultBean = new MarkInfoNew.ResultBean();
                resultBean.setStatisInfoList(statisInfoList);
                markInfoNew.setResult(resultBean);

                if (markHttpFirstListener != null) {
                    markHttpFirstListener.onStatisInfo(markInfoNew, object);
                }
            }

            @Override
            public void onFailed(int errNo, String message) {
                // The fallback for code 100021 always uses the statistics endpoint, with examId
                // and subjectId as the only parameters.
                if (errNo == 100021) {
                    //重新登录
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("examId", examId);
                    requestParams.put("subjectId", subjectId);
                    // The fallback reply is parsed the same way as the first one, a JSON array of
                    // StatisInfo, and its result also goes to onStatisInfo.
                    AppEngine.getInstance().getNetworkManager().login(context, "https://www.marking.example/exam-mobile/api/newmarking/getStatisInfo", requestParams, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            List<StatisInfo> statisInfoList = new ArrayList<>();

                            try {
                                JSONArray jsonArray = new JSONArray(object.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    StatisInfo statisInfo = new StatisInfo();
                                    Gson gson = new Gson();
                                    String s = jsonArray.get(i).toString();
                                    statisInfo = gson.fromJson(s, StatisInfo.class);
                                    statisInfoList.add(statisInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MarkInfoNew markInfoNew = new MarkInfoNew();
                            MarkInfoNew.ResultBean resultBean = new MarkInfoNew.ResultBean();
                            resultBean.setStatisInfoList(statisInfoList);
                            markInfoNew.setResult(resultBean);

                            if (markHttpFirstListener != null) {
                                markHttpFirstListener.onStatisInfo(markInfoNew, object);
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            if (markHttpFirstListener != null) {
                                markHttpFirstListener.onFailure(i, s);
                            }
                        }
                    }, 0);
                } else {
                    if (markHttpFirstListener != null) {
                        markHttpFirstListener.onFailure(errNo, message);
                    }
                }
            }
        });
    }


    /**
     * Fetches the first marking block; only the statistics list is pulled from the reply here, and
     * the listener also gets the raw reply.
     */
    public void getMarkFirst(final Context context, final String examId, final String subjectId, boolean isIntelligent, final String topicIndexList) {

        AppEngine.getInstance().getNetworkManager().getMarkFirst(context, examId, subjectId, topicIndexList, isIntelligent, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object object) {

                List<StatisInfo> statisInfoList = null;
                try {
                    // statisInfo reads the statisInfoList array from the reply object; if that key
                    // is missing it returns an empty list.
                    statisInfoList = statisInfo(new JSONObject(object.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object still reaches the listener, with an empty
                    // statistics list rather than null.
                    statisInfoList = new ArrayList<>();
                }
                MarkInfoNew markInfoNew = new MarkInfoNew();
                MarkInfoNew.ResultBean resultBean = new MarkInfoNew.ResultBean();
                resultBean.setStatisInfoList(statisInfoList);
                markInfoNew.setResult(resultBean);

                if (markHttpFirstListener != null) {
                    markHttpFirstListener.onSuccess(markInfoNew, object);
                }
            }

            @Override
            public void onFailed(int errNo, String message) {
                // Builds the same fallback parameters as getMark, with an empty string standing in
                // for a null or empty topic list.
                if (errNo == 100021) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("examId", examId);
                    requestParams.put("subjectId", subjectId);
                    if (TextUtils.isEmpty(topicIndexList)) {
                        requestParams.put("topicIndexList", "");
                    } else {
                        requestParams.put("topicIndexList", topicIndexList);
                    }
                    // Here isIntelligent, not a quick flag, picks between the two fallback
                    // endpoints; the reply is parsed exactly like the first attempt.
                    AppEngine.getInstance().getNetworkManager().login(context, isIntelligent ? "https://www.marking.example/exam-mobile/api/newmarking/getTopicBlockInfo4Arbitrate" : "https://www.marking.example/exam-mobile/api/newmarking/getTopicBlockInfo", requestParams, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object object) {

                            List<StatisInfo> statisInfoList;

                            try {
                                statisInfoList = statisInfo(new JSONObject(object.toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                statisInfoList = new ArrayList<>();
                            }
                            MarkInfoNew markInfoNew = new MarkInfoNew();
                            MarkInfoNew.ResultBean resultBean = new MarkInfoNew.ResultBean();
                            resultBean.setStatisInfoList(statisInfoList);
                            markInfoNew.setResult(resultBean);

                            if (markHttpFirstListener != null) {
                                markHttpFirstListener.onSuccess(markInfoNew, object);
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            if (markHttpFirstListener != null) {
                                markHttpFirstListener.onFailure(i, s);
                            }
                        }
                    }, 0);
                } else {
                    if (markHttpFirstListener != null) {
                        markHttpFirstListener.onFailure(errNo, message);
                    }
                }
            }
        });

    }

    /**
     * Parses a full marking reply: statistics, base info, task info and other info are each read
     * by their own helper from the same root object.
     */
    private MarkInfoNew analysisNew(Object object) {
        MarkInfoNew markInfo = new MarkInfoNew();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null only when the whole reply fails to parse; missing sections still produce a
        // result with default sub-objects.
        if (jsonObject == null) return null;

        // Each helper returns a fresh object even when its section is absent, so the four getters
        // on the result are non-null after this point.
        MarkInfoNew.ResultBean resultBean = new MarkInfoNew.ResultBean();
        resultBean.setStatisInfoList(statisInfo(jsonObject));
        resultBean.setBaseInfo(baseInfo(jsonObject));
        resultBean.setTaskInfo(taskInfo(jsonObject));
        resultBean.setOtherInfo(otherInfo(jsonObject));
        markInfo.setResult(resultBean);
        return markInfo;
    }

    /**
     * Reads the otherInfo section; a missing progressSwitch becomes 0 and a missing taskDispatch
     * becomes an empty string, but if the section itself is absent both are left as newly
     * constructed.
     */
    private MarkInfoNew.OtherInfo otherInfo(JSONObject jsonObject) {
        MarkInfoNew.OtherInfo otherInfo = new MarkInfoNew.OtherInfo();
        JSONObject otherInfo1 = jsonObject.optJSONObject("otherInfo");
        if (otherInfo1 != null) {
            // has() is checked first so that absent keys get fixed defaults instead of optInt or
            // optString fallbacks.
            if (otherInfo1.has("progressSwitch")) {
                otherInfo.setProgressSwitch(otherInfo1.optInt("progressSwitch"));
            } else {
                otherInfo.setProgressSwitch(0);
            }
            if (otherInfo1.has("taskDispatch")) {
                otherInfo.setTaskDispatch(otherInfo1.optString("taskDispatch"));
            } else {
                otherInfo.setTaskDispatch("");
            }
        }
        return otherInfo;
    }

    /**
     * Reads the taskInfo section with strict getters; the first missing or mistyped key throws, so
     * the fields after it keep their defaults.
     */
    private MarkInfoNew.TaskInfo taskInfo(JSONObject jsonObject) {
        MarkInfoNew.TaskInfo taskInfo = new MarkInfoNew.TaskInfo();
        JSONObject taskInfo1 = jsonObject.optJSONObject("taskInfo");
        if (taskInfo1 != null) {
            try {
                // Order matters: if, for example, lockTime is missing, taskId is set but remark,
                // schoolId and taskType are not.
                taskInfo.setTaskId(taskInfo1.getInt("taskId"));
                taskInfo.setLockTime(taskInfo1.getInt("lockTime"));
                taskInfo.setRemark(taskInfo1.getBoolean("remark"));
                taskInfo.setSchoolId(taskInfo1.getInt("schoolId"));
                taskInfo.setTaskType(taskInfo1.getInt("taskType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return taskInfo;
    }

    /**
     * Reads the baseInfo section, including image URLs and the per-topic details; a single
     * JSONException anywhere aborts the rest of this section.
     */
    private MarkInfoNew.BaseInfo baseInfo(JSONObject jsonObject) {
        MarkInfoNew.BaseInfo baseInfo = new MarkInfoNew.BaseInfo();
        JSONObject jsonBaseInfo = jsonObject.optJSONObject("baseInfo");
        if (jsonBaseInfo != null) {
            try {
                // examId, imgUrls, indexList, noList, rating and studentId are required; if any is
                // missing, the topic detail list is never set.
                baseInfo.setExamId(jsonBaseInfo.getInt("examId"));
                JSONArray imgUrls = jsonBaseInfo.getJSONArray("imgUrls");
                List<String> imgUrlList = new ArrayList<>();
                for (int i = 0; i < imgUrls.length(); i++) {
                    imgUrlList.add(imgUrls.getString(i));
                }
                baseInfo.setImgUrls(imgUrlList);
                baseInfo.setIndexList(jsonBaseInfo.getString("indexList"));
                baseInfo.setNoList(jsonBaseInfo.getString("noList"));
                baseInfo.setRating(jsonBaseInfo.getInt("rating"));
                baseInfo.setStudentId(jsonBaseInfo.getInt("studentId"));
                // markingTeacher and enhancedRating are optional; a missing enhancedRating becomes
                // 0.
                baseInfo.setMarkingTeacher(jsonBaseInfo.optString("markingTeacher", null));
                baseInfo.setEnhancedRating(jsonBaseInfo.optInt("enhancedRating"));

                List<MarkInfoNew.TopicDetailInfo> topicDetailList = new ArrayList<>();
                JSONArray array = jsonBaseInfo.optJSONArray("topicDetailList");
                // A missing topicDetailList gives an empty list, because the null check is part of
                // the loop condition.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject topic = array.getJSONObject(i);
                    MarkInfoNew.TopicDetailInfo topicDetailInfo = new MarkInfoNew.TopicDetailInfo();
                    topicDetailInfo.setFullScore((float) topic.getDouble("fullScore"));
                    topicDetailInfo.setIndex(topic.getString("index"));
                    topicDetailInfo.setNo(topic.getString("no"));
                    // specialType is read as a string and parsed to an int, so the reply may carry
                    // it quoted.
                    topicDetailInfo.setSpecialType(Integer.parseInt(topic.getString("specialType")));
                    topicDetailInfo.setSubIndex(topic.getInt("subIndex"));
                    topicDetailInfo.setTopicType(topic.getString("topicType"));
                    // Steps and records are set only when their keys exist, so a topic without
                    // them keeps whatever its constructor left.
                    if (topic.has("markingSteps")) {
                        List<MarkInfoNew.TopicDetailInfo.MarkingStepsInfo> markingStepsInfoList = new ArrayList<>();
                        JSONArray markingSteps = topic.optJSONArray("markingSteps");
                        if (markingSteps != null) {
                            for (int j = 0; j < markingSteps.length(); j++) {
                                JSONObject topicStep = markingSteps.getJSONObject(j);
                                MarkInfoNew.TopicDetailInfo.MarkingStepsInfo markingStepsInfo = new MarkInfoNew.TopicDetailInfo.MarkingStepsInfo();
                                markingStepsInfo.setFullScore((float) topicStep.getDouble("fullScore"));
                                // A step with no score gets -1 as a marker, separate from a real
                                // score of 0.
                                if (topicStep.has("score")) {
                                    markingStepsInfo.setScore((float) topicStep.getDouble("score"));
                                }else{
                                    markingStepsInfo.setScore(-1F);
                                }
                                markingStepsInfo.setStep(topicStep.getInt("step"));
                                markingStepsInfoList.add(markingStepsInfo);
                            }
                        }
                        topicDetailInfo.setMarkingSteps(markingStepsInfoList);
                    }
                    if (topic.has("markingRecords")) {
                        List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecordInfoList = new ArrayList<>();
                        JSONArray jsonArray = topic.optJSONArray("markingRecords");
                        if (jsonArray != null) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject markRecord = jsonArray.getJSONObject(j);
                                MarkInfoNew.TopicDetailInfo.markingRecordInfo markingRecordInfo = new MarkInfoNew.TopicDetailInfo.markingRecordInfo();
                                markingRecordInfo.setMarkingType(markRecord.getInt("markingType"));
                                // A record counts as a review when its createTime and markingTime
                                // differ; equal timestamps mean first marking.
                                markingRecordInfo.setReview(markRecord.getLong("createTime") != markRecord.getLong("markingTime"));
                                markingRecordInfo.setScore((float) markRecord.getDouble("score"));
                                Gson gson = new Gson();
                                // The teacher object is turned back into a string so Gson can map
                                // it onto TeacherInfo by field name.
                                String teacherStr = String.valueOf(markRecord.getJSONObject("teacher"));
                                markingRecordInfo.setTeacher(gson.fromJson(teacherStr, MarkInfoNew.TopicDetailInfo.TeacherInfo.class));
                                markingRecordInfoList.add(markingRecordInfo);
                            }
                        }

                        topicDetailInfo.setMarkingRecords(markingRecordInfoList);
                    }

                    topicDetailList.add(topicDetailInfo);
                }
                baseInfo.setTopicDetailList(topicDetailList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return baseInfo;
    }

    /**
     * Builds the statistics list from the statisInfoList array; each entry is parsed on its own.
     */
    private List<StatisInfo> statisInfo(JSONObject jsonObject) {
        List<StatisInfo> statisInfoList = new ArrayList<>();

        JSONArray array = jsonObject.optJSONArray("statisInfoList");
        // A missing array gives an empty list, never null, so callers can iterate without a check.
        if (array == null) return statisInfoList;
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject infoObject = array.optJSONObject(i);
            StatisInfo statisInfo = new StatisInfo();
            try {
                // Every key is required; an entry with a missing key is skipped entirely, because
                // the add comes last in the try, while later entries are still read.
                statisInfo.setIndexList(infoObject.getString("indexList"));
                statisInfo.setLockedCnt(infoObject.getInt("lockedCnt"));
                statisInfo.setMarkedByOthers(infoObject.getInt("markedByOthers"));
                statisInfo.setMarkedCnt(infoObject.getInt("markedCnt"));
                statisInfo.setMaxToMarkCnt(infoObject.getInt("maxToMarkCnt"));
                statisInfo.setNoList(infoObject.getString("noList"));
                statisInfo.setTotalCnt(infoObject.getInt("totalCnt"));
                statisInfo.setTaskDispatch(infoObject.getString("taskDispatch"));
                statisInfoList.add(statisInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statisInfoList;
    }

    /**
     * Parses the older MarkInfo reply shape; missing string fields become empty strings through
     * optString, and allCompleted defaults to false.
     */
    private MarkInfo analysis(Object object) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) return null;

        MarkInfo markInfo = new MarkInfo();
        markInfo.setTopicList(topicList(jsonObject));
        // topicNum, studentId and topicNo are kept as strings whatever their JSON type, since
        // optString converts numbers.
        markInfo.setTopicNum(jsonObject.optString("topicNum"));
        markInfo.setTeacherTopic(teacherTopic(jsonObject));
        markInfo.setTopicInfo(topicInfo(jsonObject));
        markInfo.setStudentId(jsonObject.optString("studentId"));
        markInfo.setTopicNo(jsonObject.optString("topicNo"));
        markInfo.setAllCompleted(jsonObject.optBoolean("allCompleted", false));
        markInfo.setMarkingTaskCount(jsonObject.optInt("markingTaskCount"));
        markInfo.setPaperTopic(paperTopic(jsonObject));

        return markInfo;
    }

    /**
     * Copies topicList into strings in order; optString turns non-string items into their text
     * form.
     */
    private List<String> topicList(JSONObject jsonObject) {
        JSONArray topicList = jsonObject.optJSONArray("topicList");
        List<String> topicStringList = new ArrayList<>();
        int length = topicList.length();
        for (int i = 0; i < length; i++) {
            topicStringList.add(topicList.optString(i));
        }
        return topicStringList;
    }

    /**
     * teacherTopic is read as a string holding a JSON array and then mapped by Gson onto a list of
     * TeacherTopic.
     */
    private List<TeacherTopic> teacherTopic(JSONObject jsonObject) {
        String teacherTopics = jsonObject.optString("teacherTopic");
        Gson gson = new Gson();
        return gson.fromJson(teacherTopics, new TypeToken<List<TeacherTopic>>() {
        }.getType());
    }

    /**
     * markingTaskCount is read from the root object, not from topicInfo, while the detail comes
     * from inside topicInfo.
     */
    private TopicInfo topicInfo(JSONObject jsonObject) {
        JSONObject topicInfoJson = jsonObject.optJSONObject("topicInfo");
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.setDetail(detail(topicInfoJson));
        topicInfo.setMarkingTaskCount(jsonObject.optInt("markingTaskCount"));
        return topicInfo;
    }

    /**
     * Returns an empty Detail when topicInfoDetail is absent; otherwise Gson builds it from the
     * nested object.
     */
    private Detail detail(JSONObject jsonObject) {
        Detail topicInfoDetail = new Detail();
        Gson gson = new Gson();
        JSONObject detailJson = jsonObject.optJSONObject("topicInfoDetail");
        if (detailJson != null) {
            topicInfoDetail = gson.fromJson(detailJson.toString(), Detail.class);
        }
        return topicInfoDetail;
    }

    /**
     * A missing paperTopic array gives an empty list; each element's fields are read with opt
     * getters.
     */
    private List<PaperTopic> paperTopic(JSONObject jsonObject) {
        List<PaperTopic> paperTopicList = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("paperTopic");
        if (array == null) {
            return paperTopicList;
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject topic = array.optJSONObject(i);
            PaperTopic paperTopic = new PaperTopic();
            // optDouble gives NaN when standardScore is missing, so the stored float is NaN rather
            // than 0, while the int fields default to 0.
            paperTopic.setStandardScore((float) topic.optDouble("standardScore"));
            paperTopic.setSubIndex(topic.optInt("subIndex"));
            paperTopic.setTopicIndex(topic.optInt("topicIndex"));
            paperTopic.setTopicNo(topic.optInt("topicNo"));
            paperTopicList.add(paperTopic);
        }
        return paperTopicList;
    }

    /**
     * Builds StandardScores entries from the standardScores array, keeping every value as a
     * string; a missing array gives an empty list.
     */
    private List<StandardScores> standardScores(JSONObject jsonObject) {
        List<StandardScores> standardScoresList = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("standardScores");
        if (array == null) {
            return standardScoresList;
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject topic = array.optJSONObject(i);
            StandardScores standardScores = new StandardScores();
            standardScores.setStandardScore(topic.optString("standardScore"));
            standardScores.setTopicSort(topic.optString("topicSort"));
            standardScores.setTopicNum(topic.optString("topicSort"));
            standardScores.setSubTopicNum(topic.optString("subTopicIndex"));
            standardScoresList.add(standardScores);
        }
        return standardScoresList;
    }


    /**
     * Returns the parsed image URLs, or null when any link in the chain is missing or the list is
     * empty, so callers need only one null check.
     */
    public List<String> getImageUrlNew(MarkInfoNew markInfo) {

        if (markInfo == null || markInfo.getResult() == null || markInfo.getResult().getBaseInfo() == null || markInfo.getResult().getBaseInfo().getImgUrls() == null) {
            return null;
        }
        List<String> imageUrls = markInfo.getResult().getBaseInfo().getImgUrls();

        // An empty list is turned into null here, so callers can treat no images and no data the
        // same way.
        if (imageUrls != null && imageUrls.size() > 0) {
            return imageUrls;
        } else {
            return null;
        }
    }

    /**
     * Progress with no extra marked copies added to the server count.
     */
    public Pair<String, String> getProgressNew(MarkInfoNew markInfoNew) {
        return getProgerssNew(markInfoNew, 0);
    }

    /**
     * Finds the statistics entry whose indexList matches the current block's and builds a title
     * and message; num is added to the marked count, for example to count copies marked since the
     * statistics were fetched.
     */
    public Pair<String, String> getProgerssNew(MarkInfoNew markInfoNew, int num) {
        if (markInfoNew == null) {
            return new Pair<>("", "");
        }
        String content = "";
        String title = "";
        // Assumes the result and its base info are set, as analysisNew guarantees; objects from
        // getStatisInfo or getMarkFirst carry only statistics.
        String indexList = markInfoNew.getResult().getBaseInfo().getIndexList();
        List<StatisInfo> statisInfoList = markInfoNew.getResult().getStatisInfoList();
        for (StatisInfo statisInfo : statisInfoList) {
            if (TextUtils.equals(indexList, statisInfo.getIndexList())) {
                // Example: markedCnt 3 and num 1 give 4, so with totalCnt 10 the title reads "阅卷
                // 4/10" and the message says 4/10 copies marked.
                int markedCount = statisInfo.getMarkedCnt() + num;
                int maxToMarkCnt = statisInfo.getMaxToMarkCnt();
                title = "阅卷 " + markedCount + "/" + statisInfo.getTotalCnt();
                content = "该组题您已阅" + markedCount + "/" + statisInfo.getTotalCnt() + "份";
                //根据taskDispatch，确定是否加入还可以阅卷的字段
                String taskDispatch = markInfoNew.getResult().getOtherInfo().getTaskDispatch();
                // The "at most n more" suffix is added only for the FLEXIBLE and FREE dispatch
                // modes; any other value, or an empty one, leaves the message without it.
                if (!TextUtils.isEmpty(taskDispatch) &&
                        (taskDispatch.equals("FLEXIBLE") || taskDispatch.equals("FREE"))) {
                    int rating = markInfoNew.getResult().getBaseInfo().getRating();
                    // Remaining copies in the group; for example totalCnt 10 and markedCount 4
                    // leave 6, so with rating 2 the suffix is left out, while any other rating
                    // shows maxToMarkCnt minus num, such as 8 - 1 = 7.
                    int i = statisInfo.getTotalCnt() - markedCount;
                    //当rating==2时，仅在剩余份数不超过5时显示最多可阅n份
                    if (rating != 2 || i <= 5) {
                        content += "，最多可阅任务" + (maxToMarkCnt - num) + "份";
                    }
                }
                // Only the first matching entry is used, even if several share the same indexList.
                break;
            }
        }
        // When no entry matches, both strings stay empty, the same as for a null input.
        return new Pair<>(title, content);
    }
}
