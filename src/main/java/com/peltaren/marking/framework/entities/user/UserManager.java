/*
 * Keeps the signed-in teacher's profile as one lazily created, process-wide instance, backed by a
 * JSON string in SharedPreferences. parseJson turns server JSON into a TeacherUserInfo with Gson,
 * caches the avatar through HeadImageCacheUtil and stores the raw JSON. Every getter first calls
 * checkUserInfo, which reloads and parses the stored JSON only while the in-memory profile is
 * null. Getters return an empty string when no profile can be loaded. clearUserInfo drops the
 * object and stores an empty string, so later reloads find nothing.
 */
package com.peltaren.marking.framework.entities.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.utils.HeadImageCacheUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class UserManager {
    public static final String TAG = "UserManager";
    private static final String CACHE_FILE_NAME = "cache_user_info";
    private static final String CACHE_KEY = "user_info";
    private TeacherUserInfo mTeacherUserInfo;
    private boolean hasNewVersion = false;
    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly built instance.
     */
    private static volatile UserManager sInstance;

    public static UserManager getInstance() {
        // The outer check skips the lock once the instance exists.
        if (sInstance == null) {
            synchronized (UserManager.class) {
                // Checked again inside the lock because two threads can both pass the outer check
                // before either creates the instance.
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public String getToken() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getToken();
    }

    public String getUserId() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getId();
    }

    public String getUId() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getUid();
    }

    public String getSchoolId() {
        checkUserInfo();
        // The school may be absent even when a profile is loaded, so it is checked separately
        // before reading its id.
        return null == mTeacherUserInfo ? "" : (null != mTeacherUserInfo.getSchool() ? mTeacherUserInfo.getSchool().getId() : "");
    }

    public String getUserUid() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getUid();
    }


    public String getUsername() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getName();
    }

    public String getTeacherAvatar() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getAvatar();
    }

    public String getUserAccount() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getAccount();
    }

    public String getPhoneNumber() {
        checkUserInfo();
        return null == mTeacherUserInfo ? "" : mTeacherUserInfo.getPhone();
    }

    /**
     * Setters change only the in-memory profile; the JSON in preferences is not rewritten, so a
     * reload from the cache brings back the old value.
     */
    public void setNewPhoneNumber(String newPhoneNumber) {
        checkUserInfo();
        if (!TextUtils.isEmpty(newPhoneNumber) && null != mTeacherUserInfo) {
            mTeacherUserInfo.setPhone(newPhoneNumber);
        }
    }

    public void setAvatar(String avatar) {
        checkUserInfo();
        if (!TextUtils.isEmpty(avatar) && null != mTeacherUserInfo) {
            mTeacherUserInfo.setAvatar(avatar);
        }
    }

    public boolean isPrincipal() {
        checkUserInfo();
        if (null == mTeacherUserInfo) {
            return false;
        }
        // Returns true at the first role matching one of the four names; for roles ["teacher",
        // "gradeLeader"] the loop stops at index 1.
        for (int i = 0; i < mTeacherUserInfo.getRoles().size(); i++) {
            String role = mTeacherUserInfo.getRoles().get(i);
            if (role.equals("master") || role.equals("studentConsulor") || role.equals("gradeLeader") || role.equals("subjectLeader")) {
                return true;
            }

        }
        return false;

    }

    public final TeacherUserInfo getTeacherUserInfo() {
        checkUserInfo();
        return mTeacherUserInfo;
    }

    public void clearUserInfo() {
        mTeacherUserInfo = null;
        saveUserInfoToCache("");
    }

    public boolean parseJson(String json) {
        return parseJson(json, false);
    }

    private boolean parseJson(String json, boolean fromCache) {
        boolean ok = false;
        try {
            // If Gson returns null without throwing, ok still becomes true, so true only means no
            // syntax error, not that a profile was loaded.
            mTeacherUserInfo = new Gson().fromJson(json, TeacherUserInfo.class);
            if (!fromCache) {
                // getTeacherUserInfo re-runs checkUserInfo, which returns at once here because the
                // profile was just assigned.
                if ((null != mTeacherUserInfo) && (null != getTeacherUserInfo().getAvatar())) {
                    HeadImageCacheUtil.saveHeadImage(mTeacherUserInfo.getAvatar(), getUserId(), getUserAccount());
                }
                saveUserInfoToCache(json);
            }
            ok = true;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ok;
    }

    private void checkUserInfo() {
        if (null != mTeacherUserInfo) {
            return;
        }
        String userInfoJson = getUserInfoFromCache();
        if (!TextUtils.isEmpty(userInfoJson)) {
            // fromCache is true so reloading neither rewrites preferences nor caches the avatar
            // again.
            parseJson(userInfoJson, true);
        }
    }

    private void saveUserInfoToCache(String userInfoJson) {
        Context context = AppManager.getInstance().getApplication();
        // Without an application context the save is skipped.
        if (null == context) {
            return;
        }
        // The key is always "user_info_Teacher-android_peltaren". getUserInfoFromCache must build
        // the same string.
        String key = String.format("%s_%s", CACHE_KEY, "Teacher-android_peltaren");
        SharedPreferences pref = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = pref.edit();
        // commit writes synchronously on the calling thread.
        editer.putString(key, userInfoJson).commit();
    }

    private String getUserInfoFromCache() {
        Context context = AppManager.getInstance().getApplication();
        if (null == context) {
            return "";
        }
        String key = String.format("%s_%s", CACHE_KEY, "Teacher-android_peltaren");
        SharedPreferences pref = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored, which checkUserInfo treats as no
        // profile.
        return pref.getString(key, "");
    }
}
