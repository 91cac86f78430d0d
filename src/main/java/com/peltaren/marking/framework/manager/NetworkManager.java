/*
 * Builds request parameters for specific server calls and sends them through the get and post
 * methods inherited from BaseNetworkManager, which pass results to the caller's ResponseHandler.
 * checkUpdate passes a full address and a context, while the other calls pass short paths.
 * reportData sends a log string as an octet-stream upload. queryPatch and report fetch patch
 * information and report whether a patch was applied.
 */
package com.peltaren.marking.framework.manager;

import android.content.Context;
import android.text.TextUtils;

import com.peltaren.marking.framework.network.BaseNetworkManager;
import com.peltaren.marking.framework.network.ResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class NetworkManager extends BaseNetworkManager {

    public NetworkManager(Context context) {
        super(context);
    }

    /**
     * 检查最新版本
     * @param context
     * @param appNo
     * @param versionNo
     * @param channelNo
     * @param handler
     */
    public void checkUpdate(Context context, String appNo, String versionNo,String channelNo, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("appNo", appNo);
        params.put("versionNo", versionNo);
        params.put("channelNo", channelNo);
        get(context,"https://www.vendor.example/api/app/checkUpdateByInfo", false, params, handler);
    }

    /**
     * 上报日志：传递BDC给服务器
     *
     * @param bdcString
     * @param handler
     */
    public void reportData(String bdcString, ResponseHandler.CommanHandler handler) {
        try {
            // The log text is encoded as UTF-8 bytes and wrapped in a stream so it can be sent as
            // a file part.
            InputStream ins = new ByteArrayInputStream(bdcString.getBytes("UTF-8"));
            RequestParams params = new RequestParams();
            params.setUseJsonStreamer(true);
            // The stream goes in the userActionLogBag part under the file name "log".
            params.put("userActionLogBag", ins, "log", "application/octet-stream", true);
            post("userActionLog/batchCreate1", params, "application/octet-stream", handler);
        } catch (UnsupportedEncodingException e1) {
        }
    }

    //查询补丁
    public void queryPatch(String childId, String versionName, String model, ResponseHandler.CommonTokenHandler handler) {
        RequestParams params = new RequestParams();
        // childrenId is sent only when non-empty; otherwise the parameter is left out.
        if (!TextUtils.isEmpty(childId)) {
            params.add("childrenId", childId);
        }
        params.add("versionName", versionName);
        params.add("model", model);
        get("tinkerPatch/getPatchInfo", params, handler);
    }

    //补丁上报
    public void report(String childId, String uid, boolean applyResult, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(childId)) {
            params.add("childrenId", childId);
        }
        params.put("uid", uid);
        // The boolean is sent as the text "true" or "false".
        params.put("applyResult", applyResult + "");
        get("tinkerPatch/updatePatchInfo", params, handler);
    }

}
