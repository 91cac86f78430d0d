/*
 * Reads the channel code from the application's manifest meta-data through PackageManager. It
 * falls back to AppInfo.CHANNEL_NO when the entry is absent or the package lookup fails.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.peltaren.marking.framework.core.AppInfo;

/**
 * 读取安装包中的应用信息
 */
public class AppInfoUtils {

    /**
     * 渠道号所在的 application meta-data 名称
     */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    /**
     * 渠道号：取 manifest 中 application 的 meta-data；没有时为 AppInfo.CHANNEL_NO（通用渠道）
     */
    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Uses get rather than getString, so a value stored as a number is still found;
            // String.valueOf then turns it into text.
            if (metaData != null && metaData.get(META_CHANNEL) != null) {
                return String.valueOf(metaData.get(META_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The trace is printed, and control falls through to the fallback value.
            e.printStackTrace();
        }
        return AppInfo.CHANNEL_NO;
    }
}
