/*
 * Wraps the marking service's HTTP endpoints for an Android client: each method fills a
 * RequestParams, picks an endpoint and passes both to the inherited get or post together with the
 * caller's CommanHandler, which receives the outcome. Several methods choose between two endpoints
 * by a boolean flag. List requests read the admin id from the UserManager singleton, so they rely
 * on a login having been parsed first. login re-authenticates from stored preferences and replays
 * a request. Submissions come in two forms: the plain methods send each field as its own
 * parameter, while the New methods pack the fields into one JSON submitData string.
 */
package com.dorridex.marklib.manager;

import android.content.Context;
import android.widget.Toast;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.network.BaseNetworkManager;
import com.peltaren.marking.framework.network.ResponseHandler;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.framework.utils.SignatureAuthUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager extends BaseNetworkManager {

    public NetworkManager(Context context) {
        super(context);
    }
    /**
     * Uses a default page size of 10.
     */
    public  void getListMarking(Context context,int page,ResponseHandler.CommanHandler handler){
        getListMarking(context,page,10,handler);
    }

    public void getListMarking(Context context, int page,int pagesize, ResponseHandler.CommanHandler handler) {

        RequestParams requestParams= new RequestParams();
        requestParams.put("page",page);
        requestParams.put("pagesize",pagesize);
        // The user id is read at call time, so it reflects whatever login UserManager last parsed.
        requestParams.put("adminId", UserManager.getInstance().getUserId());
        get(context, "https://www.exam.example/exam-mobile/api/exam/getNewMarkingList", requestParams, handler);
    }
    /**
     * Logs in again with the user name and password stored in preferences, then replays the
     * request given by url and params. Type 0 sends it as GET and any other value as POST. On an
     * empty response, a failed parseJson or a network failure, a toast is shown and handler gets
     * onFailed.
     */
    public void login(final Context context, final String url, final RequestParams params, final ResponseHandler.CommanHandler handler , final int type) {

        RequestParams requestParams = new RequestParams();
        String name = PreferencesUtil.getString("key_user_name","");
        String pwd = PreferencesUtil.getString("key_pwd","");
        requestParams.put("loginName", name);
        requestParams.put("password", pwd);
        post(context, "https://www.exam.example/container/auth4app", requestParams, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object o) {
                // A null response is treated the same as a response parseJson rejects: toast plus
                // onFailed with code 100021.
                if(o!=null) {
                    String s = (String) o;
                    // Only when parseJson accepts the response is the original request replayed,
                    // with its original params and handler, so that handler hears from the
                    // replayed request rather than from the login.
                    if (UserManager.getInstance().parseJson(s)) {
                        if(type==0){
                            NetworkManager.this.get(context, url,params,  handler);
                        }else{
                            NetworkManager.this.post(context, url,params,  handler);
                        }
                    } else {
                        Toast.makeText(context, "登陆过期，请重新登陆", Toast.LENGTH_SHORT).show();
                        handler.onFailed(100021, "登陆过期，请重新登陆");
                    }
                }else{
                    Toast.makeText(context, "登陆过期，请重新登陆", Toast.LENGTH_SHORT).show();
                    handler.onFailed(100021, "登陆过期，请重新登陆");
                }
            }

            @Override
            public void onFailed(int statusCode, String error) {
                Toast.makeText(context, "登陆过期，请重新登陆", Toast.LENGTH_SHORT).show();
                handler.onFailed(statusCode, error);
            }
        });
    }

    /**
     * The page size is fixed at 10 here.
     */
    public void getListMarked(Context context, int page, ResponseHandler.CommanHandler handler) {
        RequestParams requestParams= new RequestParams();
        requestParams.put("page",page);
        requestParams.put("pagesize",10);
        requestParams.put("adminId", UserManager.getInstance().getUserId());
        get(context, "https://www.exam.example/exam-mobile/api/exam/getHistoryList", requestParams, handler);
    }

    public void getMark(Context context, String exam_id,String subject_id,String topicIndexList,boolean isRemark,boolean isChairMan,final ResponseHandler.CommanHandler handler) {
        String url="";
        // isChairMan alone picks the endpoint.
        if(isChairMan){
             url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo4Arbitrate";
        }else{
            url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        // A null topicIndexList is replaced by an empty string.
        requestParams.put("topicIndexList", topicIndexList!=null?topicIndexList:"");

        get(context, url, requestParams, handler);

    }

    public void getLocked(Context context, int exam_id,int subject_id,int taskId,boolean isChairMan,ResponseHandler.CommanHandler handler){
        String url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo4locked";
        // The locked endpoint is the default; isChairMan switches to the other one.
        if(isChairMan){
            url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo4ArbitrateLocked";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        requestParams.put("taskId",taskId);
        get(context, url, requestParams, handler);

    }

    public void getStatisInfo(Context context,String examId,String subjectId,ResponseHandler.CommanHandler handler){

        RequestParams requestParams = new RequestParams();
        requestParams.put("examId", examId);
        requestParams.put("subjectId", subjectId);
        get(context, "https://www.exam.example/exam-mobile/api/newmarking/getStatisInfo", requestParams, handler);

    }

    public void getLockedInfo(Context context,String examId,String subjectId,boolean isRemark,ResponseHandler.CommanHandler handler){

        RequestParams requestParams = new RequestParams();
        requestParams.put("examId", examId);
        requestParams.put("subjectId", subjectId);
        // The flag goes out as "1" or "0" under the key isArbitrate.
        requestParams.put("isArbitrate",isRemark ? "1" :"0");
        get(context, "https://www.exam.example/exam-mobile/api/newmarking/getLockedInfo", requestParams, handler);

    }
    public void getProgress(Context context,String exam_id, String subject_id, String topicIndexList,boolean isRemark,ResponseHandler.CommanHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        // Unlike getMark and getMarkFirst, topicIndexList is passed as given, with no null
        // replacement.
        requestParams.put("topicIndexList", topicIndexList);
        get(context, "https://www.exam.example/exam-mobile/api/newmarking/getTopicblockProgress", requestParams, handler);
    }

    /**
     * Same two endpoints as getMark, but the choice is made by isRemark rather than isChairMan.
     */
    public void getMarkFirst(Context context, String exam_id,String subject_id,String topicIndexList,boolean isRemark,ResponseHandler.CommanHandler handler) {
        String url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo";
        if(isRemark){
            url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo4Arbitrate";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        requestParams.put("topicIndexList", topicIndexList!=null?topicIndexList:"");
        get(context, url, requestParams, handler);
    }

    public void getBackMark(Context context,int taskId, String exam_id, String subject_id,boolean isRemark,ResponseHandler.CommanHandler handler) {

        String url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo4Remark";
        // isRemark swaps in the second endpoint; taskId identifies which task is fetched.
        if(isRemark){
            url = "https://www.exam.example/exam-mobile/api/newmarking/getTopicBlockInfo4ArbitrateRemark";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("taskId",taskId);
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        get(context, url, requestParams, handler);
    }
    public void commitErrorNew(Context context,String topicIndexList,String exam_id,String subject_id,String studentId,String scores,int taskId,boolean isReMark,int type,String markingTeacher,int rating,int enhancedRating,final ResponseHandler.CommanHandler handler) {
        String url = "https://www.exam.example/exam-mobile/api/newmarking/submit4Exception";
        RequestParams requestParams = new RequestParams();
        JSONObject data=new JSONObject();
        // exam_id and subject_id must be decimal integer strings; Integer.parseInt throws
        // NumberFormatException, which this catch does not handle and which leaves the method.
        try {
            data.put("examId",Integer.parseInt(exam_id));
            data.put("taskId",taskId);
            data.put("exceptionType",type);
            data.put("subjectId",Integer.parseInt(subject_id));
            data.put("topicIndexList",topicIndexList);
            data.put("markingTeacher",markingTeacher);
            // scores must be JSON object text such as {"1":5}; anything else raises JSONException
            // and ends in onFailed(-1, ...) with no request sent.
            JSONObject json=new JSONObject(scores);
            data.put("scores",json);
            data.put("rating",rating);
            data.put("enhancedRating",enhancedRating);

        } catch (JSONException e) {
            // A JSONException stops filling data at the failing put, and handler gets onFailed
            // instead of a post.
            e.printStackTrace();
            handler.onFailed(-1, e.getMessage());
            return;
        }
        // isRemark travels as its own form parameter beside the JSON submitData, not inside it.
        requestParams.put("isRemark",isReMark ? "1" :"0");
        requestParams.put("submitData", data.toString());
        post(context, url, requestParams, handler);
    }

    /**
     * Sends every field as a separate form parameter, with scores as a raw string and no JSON
     * validation, so no local failure path exists before the post.
     */
    public void commitError(Context context,String topicIndexList,String exam_id,String subject_id,String studentId,String scores,int taskId,boolean isReMark,int type, final ResponseHandler.CommanHandler handler) {
        String url = "https://www.exam.example/exam-mobile/api/newmarking/submit4Exception";
        RequestParams requestParams = new RequestParams();

        requestParams.put("topicIndexList",topicIndexList);
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        requestParams.put("studentId",studentId);
        requestParams.put("scores", scores);
        requestParams.put("taskId", taskId);
        requestParams.put("isRemark",isReMark ? "1" :"0");
        requestParams.put("exceptionType", type);
        post(context, url, requestParams, handler);
    }

    /**
     * Sent as POST with the task and its exam and subject identifiers.
     */
    public void recycleTask(Context context,int taskId, String exam_id, String subject_id,ResponseHandler.CommanHandler handler) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("taskId",taskId);
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        post(context, "https://www.exam.example/exam-mobile/api/newmarking/recycleTask", requestParams, handler);

    }


    public void commitNew(Context context, String topicIndexList, String exam_id, String subject_id, String student_id, String scores, int markingType, String superiority, String markContent, int taskId, boolean isReMark, String extendData, String markingTeacher, int rating, int enhancedRating,JSONObject extendObject, final ResponseHandler.CommanHandler handler) {
        RequestParams requestParams = new RequestParams();
        JSONObject data=new JSONObject();
        // exam_id and subject_id must be decimal integer strings, as in commitErrorNew, since only
        // JSONException is caught.
        try {
            data.put("examId",Integer.parseInt(exam_id));
            data.put("taskId",taskId);
            // markContent must be JSON array text, e.g. "[]"; otherwise JSONException leads to
            // onFailed(-1, ...) and nothing is posted.
            data.put("markContent",new JSONArray(markContent));
            data.put("superiority",superiority);
            data.put("subjectId",Integer.parseInt(subject_id));
            data.put("topicIndexList",topicIndexList);
            data.put("markingTeacher",markingTeacher);
            // scores must parse as a JSON object, which is nested under the key scores.
            JSONObject json=new JSONObject(scores);
            data.put("scores",json);
            data.put("rating",rating);
            data.put("enhancedRating",enhancedRating);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.onFailed(-1, e.getMessage());
            return;
        }
        // isRemark is a separate form parameter outside submitData, as in commitErrorNew.
        requestParams.put("isRemark",isReMark ? "1" :"0");
        requestParams.put("submitData", data.toString());

        post(context, "https://www.exam.example/exam-mobile/api/newmarking/submit", requestParams, handler);

    }

    /**
     * Posts to the same submit endpoint as commitNew but with flat form parameters instead of a
     * JSON submitData.
     */
    public void commit(Context context, String topicIndexList, String exam_id, String subject_id, String student_id, String scores,int markingType, String superiority, String markContent, int taskId, boolean isReMark,String extendData, final ResponseHandler.CommanHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("topicIndexList", topicIndexList);
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subject_id);
        // The student id is sent twice, under studentId here and under student_id below.
        requestParams.put("studentId", student_id);
        requestParams.put("scores", scores);

        requestParams.put("markingType", markingType);
        requestParams.put("superiority", superiority);
        requestParams.put("markContent", markContent);
        requestParams.put("student_id", student_id);
        requestParams.put("taskId", taskId);
        requestParams.put("isRemark",isReMark ? "1" :"0");
        requestParams.put("extendData", extendData);
        post(context, "https://www.exam.example/exam-mobile/api/newmarking/submit", requestParams, handler);
    }

    public void getReviewList(Context context,String exam_id,String subjectId,String topIndexList,boolean isRemark,int minScore,int maxScore,int rank, final ResponseHandler.CommanHandler handler) {

        String url = "https://www.exam.example/exam-mobile/api/newmarking/getRemarkList";

        if(isRemark){
            url = "https://www.exam.example/exam-mobile/api/newmarking/getRemarkList4Arbitrate";
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("examId", exam_id);
        requestParams.put("subjectId", subjectId);
        requestParams.put("topicIndexList",topIndexList);
        // -1 means no filter, so the parameter is omitted; e.g. minScore 0, maxScore -1 and rank
        // -1 send only minScore=0.
        if(minScore!=-1) {
            requestParams.put("minScore", minScore);
        }
        if(maxScore!=-1) {
            requestParams.put("maxScore", maxScore);
        }
        if(rank!=-1) {
            requestParams.put("rank", rank);
        }
        get(context, url, requestParams, handler);

    }

    public void reviewAll(Context context, String admin_id, String topic_num, String exam_sheet_id, final ResponseHandler.CommanHandler handler) {
        final String url = "https://www.exam.example/exam-mobile/api/paperlist_all_remark";
        final RequestParams requestParams = new RequestParams();
        requestParams.put(( "admin_id"), admin_id);
        requestParams.put(("topicStartNum"), topic_num);
        requestParams.put(( "exam_sheet_id"), exam_sheet_id);

        // The parameters' string form and the base URL go to
        // SignatureAuthUtils.authenticationSignature, and the request is posted to the URL it
        // returns.
        String encryptUrl = SignatureAuthUtils.authenticationSignature(url,requestParams.toString());
        // No separate parameters are passed, so the post carries only the returned URL.
        post(context, encryptUrl, null, handler);
    }

}
