/*
 * Holds one update description parsed from the server's JSON. It is Serializable so it can travel
 * in the Bundle that starts the download service. parseUpdateInfoFromJson maps compulsive to the
 * type, versionUpdateDesc, versionDownUrl and versionNo to the text fields, and secretKey to the
 * expected MD5.
 */
package com.peltaren.marking.teacher.ui.update;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable {
    public static final int UPDATE_TYPE_SUGGESTION = 0;

    /**
     * With this type the dialog's cancel choice can report a forced update.
     */
    public static final int UPDATE_TYPE_FORCE = 1;

    private static final long serialVersionUID = 857537096337573972L;

    public int getUpdateType() {
        return uodateType;
    }

    public void setUpdateType(int uodateType) {
        this.uodateType = uodateType;
    }

    private int uodateType = UPDATE_TYPE_SUGGESTION;

    private String updateMsg;

    private String appUrl;

    private String newVersionName;

    private String md5;

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String msg) {
        // The pattern matches a backslash followed by n, so those two characters in "a\nb" become
        // "a<br/>b"; real newline characters are left unchanged.
        updateMsg = msg.replaceAll("\\\\n", "<br/>");
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppVersion() {
        return newVersionName;
    }

    public void setAppVersion(String newVersionCode) {
        this.newVersionName = newVersionCode;
    }

    public String getMD5() {
        return md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public static UpdateInfo parseUpdateInfoFromJson(String data) {
        // Input that is empty or shorter than 10 characters returns null without parsing, and so
        // does malformed JSON. optString returns "" for missing keys, so setUpdateMsg never
        // receives null.
        if (!TextUtils.isEmpty(data) && data.length() >= 10) {
            try {
                JSONObject json = new JSONObject(data);
                UpdateInfo update = new UpdateInfo();
                update.setUpdateType(json.optInt("compulsive",
                        UPDATE_TYPE_SUGGESTION));
                update.setUpdateMsg(json.optString("versionUpdateDesc"));
                update.setAppUrl(json.optString("versionDownUrl"));
                update.setAppVersion(json.optString("versionNo"));
                update.setMD5(json.optString("secretKey"));
                return update;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
