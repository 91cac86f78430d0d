/*
 * Wraps one private SharedPreferences file in static typed getters and writers, so any caller can
 * read and store small settings by key. The preferences handle is made on first use and then kept
 * in a static field that every method shares. It comes from the context given to initContext if
 * that ran first, otherwise from the AppManager singleton's context. Every write goes through
 * commit, which returns only once the value is saved and reports whether that worked.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltaren.marking.framework.core.AppManager;

/**
 * 保存用户数据
 *
 */
public  abstract class PreferencesUtil {
    private static final String CONFIG_FILE_NAME= "share_config";

    public static final String KEY_REMEMBER_LAST_LOGIN = "key_last_login";

    public static final String KEY_PWD = "key_pwd";

    public static final String KEY_USER_NAME = "key_user_name";

    public static final String KEY_IGNOER_APP_VERSION_CODE = "KEY_IGNOER_APP_VERSION_CODE";

    public static final String HAS_BIND_PHONE = "can_bind_phone";

    public static final String KEY_LEARN_VERSION_CODE = "key_learn_version_code";

    /**
     * Stays fixed once non-null, so calling initContext after the first read or write does not
     * change which context backs the file.
     */
    private static SharedPreferences mSharePreferences;

    public static Context mContext;

    public static void initContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * Synchronized so that two threads making the first call do not both build the handle; once it
     * is cached, neither context is looked at again.
     */
    private static synchronized SharedPreferences preferences() {
        if(mSharePreferences == null) {
            if(mContext != null){
                mSharePreferences = mContext.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            } else
                mSharePreferences = AppManager.getInstance().getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        }
        return mSharePreferences;
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static boolean commit(String key, int value) {
        return preferences().edit().putInt(key, value).commit();
    }

    public static boolean commit(String key, String value) {
        return preferences().edit().putString(key, value).commit();
    }

    public static boolean commit(String key, long value) {
        return preferences().edit().putLong(key, value).commit();
    }

    /**
     * Takes a boxed Boolean; a null value throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public static boolean commit(String key, Boolean vlaue) {
        return preferences().edit().putBoolean(key, vlaue).commit();
    }

    /**
     * Removes only the given key and leaves every other entry in the file as it was.
     */
    public static boolean clear(String key) {
        return preferences().edit().remove(key).commit();
    }

}
