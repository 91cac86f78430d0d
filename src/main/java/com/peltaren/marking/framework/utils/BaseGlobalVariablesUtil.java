/*
 * Path helpers; getDir joins a name onto AppInfo.APP_PATH and makes sure the folder exists.
 */
package com.peltaren.marking.framework.utils;

import com.peltaren.marking.framework.core.AppInfo;

import java.io.File;

/**
 * 全局使用的目录（都在 AppInfo.APP_PATH 之下，按需创建，以 "/" 结尾）
 */
public class BaseGlobalVariablesUtil {

    /**
     * 保存图片的目录
     */
    public static String getSaveImagePath() {
        return getDir("/image/");
    }

    /**
     * 临时文件目录
     */
    public static String getELPTempPath() {
        // Taken directly from AppInfo, without the folder creation that getDir does.
        return AppInfo.getAppTempPath();
    }

    private static String getDir(String name) {
        File dir = new File(AppInfo.APP_PATH + name);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the path is returned even if creation did not
            // succeed.
            dir.mkdirs();
        }
        // Absolute path plus a trailing slash, so callers can append a file name directly.
        return dir.getAbsolutePath() + "/";
    }
}
