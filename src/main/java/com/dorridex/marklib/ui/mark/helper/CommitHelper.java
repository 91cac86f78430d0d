/*
 * Sends a marking result or a question-exception report to the server through the AppEngine
 * network manager, and turns each outcome into one call on the shared CommitHttpListener. commit
 * and commitNew submit normal marks and report success as 0. commitError and commitErrorNew report
 * a problem question and report success with the exceptionType passed in. Every method except
 * commitError handles failure code 100021 by rebuilding the request from its captured arguments
 * and sending it again through the network manager's login call; any other code goes straight to
 * the listener.
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;

import com.peltaren.marking.framework.network.ResponseHandler;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.mark.bean.PaperTopic;
import com.dorridex.marklib.ui.mark.listener.CommitHttpListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state, so one instance can run several submissions and every one reports to
 * the single listener given at construction.
 */
public class CommitHelper {
    /**
     * May be null; every callback in this class checks it before use, so with a null listener
     * results are simply dropped.
     */
    private CommitHttpListener mHttpListener;

    public CommitHelper(CommitHttpListener mHttpListener) {
        this.mHttpListener = mHttpListener;
    }

    /**
     * 题目异常提交
     *
     * @param context
     * @param topicIndexList 题目json
     * @param examId         考试ID
     * @param subjectId      科目ID
     * @param studentId      学生ID
     * @param scores         题目批改分数
     * @param taskId         任务ID
     * @param isBack         是否是回退下来的
     * @param exceptionType  异常类型
     */
    public void commitError(Context context, String topicIndexList, String examId, final String subjectId, String studentId, final String scores, final int taskId, boolean isBack, final int exceptionType) {
        // All arguments are forwarded unchanged, and there is no 100021 resend here, so every
        // failure code reaches onFailure exactly as received.
        AppEngine.getInstance().getNetworkManager()
                .commitError(context, topicIndexList, examId, subjectId, studentId, scores, taskId, isBack, exceptionType, new ResponseHandler.CommanHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        if (mHttpListener != null) {
                            // Echoes the caller's exceptionType so the listener can tell which
                            // kind of exception report succeeded; the response body is ignored.
                            mHttpListener.onSuccess(exceptionType);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (mHttpListener != null) {
                            mHttpListener.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * The same exception report as commitError, with marking teacher, rating and sourceType added;
     * the resend after code 100021 carries neither studentId nor sourceType, and isBack reaches it
     * as isRemark.
     */
    public void commitErrorNew(final Context context, final String topicIndexList, final String examId, final String subjectId, String studentId, final String scores, final int taskId, boolean isBack, final int exceptionType, String teacherMarking, final int rating, int sourceType) {
        AppEngine.getInstance().getNetworkManager().commitErrorNew(context, topicIndexList, examId, subjectId, studentId, scores, taskId, isBack, exceptionType, teacherMarking, rating, sourceType, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object data) {
                if (mHttpListener != null) {
                    mHttpListener.onSuccess(exceptionType);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Only code 100021 triggers the resend; the request is rebuilt from the captured
                // arguments rather than reused.
                if(code == 100021){
                    RequestParams params=new RequestParams();
                    JSONObject submitObject=new JSONObject();
                    // examId and subjectId must be decimal integer strings, and scores must be a
                    // JSON object string. A JSONException is reported to onFailure and nothing
                    // is resent. A NumberFormatException from parseInt is not
                    // caught by this block.
                    try {
                        submitObject.put("examId", Integer.parseInt(examId));
                        submitObject.put("taskId", taskId);
                        submitObject.put("exceptionType", exceptionType);
                        submitObject.put("subjectId", Integer.parseInt(subjectId));
                        submitObject.put("topicIndexList", topicIndexList);
                        submitObject.put("markingTeacher", teacherMarking);
                        // scores is parsed into a nested object, so it goes out as JSON rather
                        // than as a quoted string, while topicIndexList stays a plain string.
                        submitObject.put("scores", new JSONObject(scores));
                        submitObject.put("rating", rating);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mHttpListener != null) {
                            // Reports the first request's code and message, since no resend took
                            // place.
                            mHttpListener.onFailure(code, message);
                        }
                        return;
                    }
                    // isBack travels beside submitData as its own form field, so true becomes
                    // isRemark=1 and false becomes isRemark=0.
                    params.put("isRemark", isBack ? "1" : "0");
                    params.put("submitData",submitObject.toString());
                    // The final argument 1 matches the other submit resends in this class; the
                    // getLockedInfo resend passes 0.
                    AppEngine.getInstance().getNetworkManager().login(context, "https://www.marking.example/exam-mobile/api/newmarking/submit4Exception", params, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            if (mHttpListener != null) {
                                mHttpListener.onSuccess(exceptionType);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            if (mHttpListener != null) {
                                // A failed resend reports its own code and message; the original
                                // 100021 failure is not passed on.
                                mHttpListener.onFailure(code, message);
                            }
                        }
                    }, 1);
                }else{
                    if (mHttpListener != null) {
                        mHttpListener.onFailure(code, message);
                    }
                }
            }
        });
    }

    /**
     * 正常提交
     *
     * @param context
     * @param topicIndexList   题目json
     * @param examId           考试ID
     * @param subjectId        科目ID
     * @param studentId        学生ID
     * @param scores           题目批改分数
     * @param markingType      阅卷类型
     * @param superiority
     * @param markContent      批注数据的 json string
     * @param taskId           任务ID
     * @param isRemark         是否是回退下来的
     * @param extendData       提交附加的数据
     */
    public void commit(Context context, String topicIndexList, String examId, String subjectId, String studentId, String scores, int markingType, String superiority, String markContent, final int taskId, boolean isRemark, List<PaperTopic> extendData) {
        // Serialised once with Gson for both calls; a null list becomes the string "null".
        String extendDataJson = new Gson().toJson(extendData);
        // Unlike commitNew, the resend here is a flat form with one field per argument rather than
        // a single submitData JSON body, so no parsing step can fail before it is sent.
        AppEngine.getInstance().getNetworkManager().commit(context, topicIndexList, examId, subjectId, studentId, scores, markingType, superiority, markContent, taskId, isRemark, extendDataJson, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object result) {
                if (mHttpListener != null) {
                    // Normal submissions always report 0 on success, unlike the exception methods,
                    // which pass exceptionType.
                    mHttpListener.onSuccess(0);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(code == 100021){
                    RequestParams params=new RequestParams();
                    params.put("topicIndexList", topicIndexList);
                    params.put("examId",examId);
                    params.put("subjectId", subjectId);
                    params.put("studentId",studentId);
                    params.put("scores", scores);
                    // markingType is sent as a number and taskId below likewise, while isRemark is
                    // converted to the strings "1" or "0".
                    params.put("markingType",markingType);
                    params.put("superiority", superiority);
                    params.put("markContent", markContent);
                    // The same studentId is sent a second time under the key student_id.
                    params.put("student_id",studentId);
                    params.put("taskId",taskId);
                    params.put("isRemark", isRemark ? "1" : "0");
                    // Here extendData is put as the same Gson string sent in
                    // the first call.
                    params.put("extendData", extendDataJson);
                    AppEngine.getInstance().getNetworkManager().login(context, "https://www.marking.example/exam-mobile/api/newmarking/submit", params, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            if (mHttpListener != null) {
                                mHttpListener.onSuccess(0);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            if (mHttpListener != null) {
                                // Only the resend's own failure reaches the listener here; the
                                // earlier 100021 is not reported.
                                mHttpListener.onFailure(code, message);
                            }
                        }
                    }, 1);
                }else{
                    if (mHttpListener != null) {
                        mHttpListener.onFailure(code, msg);
                    }
                }
            }
        });
    }

    /**
     * 正常提交
     *
     * @param context
     * @param topicIndexList   题目json
     * @param examId           考试ID
     * @param subjectId        科目ID
     * @param studentId        学生ID
     * @param scores           题目批改分数
     * @param markingType      阅卷类型
     * @param superiority
     * @param markContent      批注数据的 json string
     * @param taskId           任务ID
     * @param isRemark         是否是回退下来的
     * @param extendData       提交附加的数据
     * @param markingTeacher   阅卷老师
     * @param rating           评分
     * @param sourceType       来源类型
     */
    public void commitNew(final Context context, final String topicIndexList, final String examId, String subjectId, String studentId, final String scores, int markingType, final String superiority, final String markContent, final int taskId, final boolean isRemark, List<PaperTopic> extendData, final String markingTeacher, final int rating, int sourceType,JSONObject submitData) {
        // extendData is serialised for the first request only; the resend built below leaves it
        // out, as it does studentId, markingType and sourceType.
        String extendDataJson = new Gson().toJson(extendData);
        // The caller's submitData object goes only to this first request; the resend assembles a
        // fresh submitObject from the individual arguments.
        AppEngine.getInstance().getNetworkManager().commitNew(context, topicIndexList, examId, subjectId, studentId, scores, markingType, superiority, markContent, taskId, isRemark, extendDataJson, markingTeacher, rating, sourceType,submitData, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object result) {
                if (mHttpListener != null) {
                    mHttpListener.onSuccess(0);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(code == 100021){
                    RequestParams params=new RequestParams();
                    JSONObject submitObject=new JSONObject();
                    // As in commitErrorNew, Integer.parseInt failures on examId or subjectId are
                    // NumberFormatExceptions, not JSONExceptions, so they escape this catch.
                    try {
                        // If markContent is not a JSON array string, filling stops at that put.
                        // Superiority, subjectId, topicIndexList, markingTeacher, scores and
                        // rating would be missing, so the failure is reported and nothing is resent.
                        submitObject.put("examId", Integer.parseInt(examId));
                        submitObject.put("taskId", taskId);
                        // markContent is parsed as an array, so "[]" goes out as an empty JSON
                        // array, while scores below must parse as an object.
                        submitObject.put("markContent", new JSONArray(markContent));
                        submitObject.put("superiority", superiority);
                        submitObject.put("subjectId", Integer.parseInt(subjectId));
                        submitObject.put("topicIndexList", topicIndexList);
                        submitObject.put("markingTeacher", markingTeacher);
                        submitObject.put("scores", new JSONObject(scores));
                        submitObject.put("rating", rating);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mHttpListener != null) {
                            // Reports the first request's code and message, because the rebuilt
                            // body was never sent.
                            mHttpListener.onFailure(code, msg);
                        }
                        return;
                    }
                    // isRemark is sent outside submitData, true becoming "1" and false "0".
                    params.put("isRemark", isRemark ? "1" : "0");
                    params.put("submitData",submitObject.toString());
                    AppEngine.getInstance().getNetworkManager().login(context, "https://www.marking.example/exam-mobile/api/newmarking/submit", params, new ResponseHandler.CommanHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            if (mHttpListener != null) {
                                mHttpListener.onSuccess(0);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            if (mHttpListener != null) {
                                // A failed resend reports its own code and message, replacing the
                                // original 100021 failure.
                                mHttpListener.onFailure(code, message);
                            }
                        }
                    }, 1);
                }else{
                    if (mHttpListener != null) {
                        mHttpListener.onFailure(code, msg);
                    }
                }
            }
        });
    }


}
