/*
 * Keeps process-wide app facts in static fields: package name, version, channel code, clock offset
 * and the app's storage root. init fills these once from a Context. The path getters then build
 * subdirectories under APP_PATH and create them on demand. init must therefore run first, or those
 * getters resolve to directories such as /temp/ at the filesystem root. getCurrTime corrects the
 * device clock by APP_TIME_D_VALUE, and the two channel checks compare CHANNEL_NO with fixed
 * codes.
 */
package com.peltaren.marking.framework.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.peltaren.marking.framework.utils.AppInfoUtils;

import java.io.File;

/**
 * 应用信息,包括路径，用户信息等
 */
public class AppInfo {

    public static final int APP_MODEL_DEBUG = 1;// 调测模式
    public static final int APP_MODEL_RELEASE = 2;// 运行模式
    public static final int APP_MODEL = APP_MODEL_DEBUG;// app版本

    private static final String DIRECTORY_NAME = "cosfuture";//工程所在目录

    public static final String APP_NO = "Teacher-android_peltaren"; // 产品识别码
    public static String CHANNEL_NO = "21000001"; // 渠道号默认为通用渠道
    public static String HG_CHANNEL_NO = "11020001"; // 渠道号
    public static String ZHIKE_CHANNEL_NO = "11020002"; // 渠道号

    /**
     * Subtracted from the device time in getCurrTime. For example, a value of 2000 turns a device
     * reading of 1,000,000 ms into 998,000 ms, and zero means no correction is applied.
     */
    public static long APP_TIME_D_VALUE = 0;// app客户端时间与服务器的差值。减小与服务器的偏差时间。

    public static String APP_PACKAGE_NAME = ""; // 包名
    public static String APP_VERSION_NAME = ""; // APP版本号
    public static int APP_VERSION_CODE; // 当前版本
    public static String APP_PATH = ""; // 软件所产生的文件所属的路径
    public static String APP_PWD = "";
    public static String DEVICEID = "";

    /**
     * The body runs only while APP_VERSION_NAME is empty. getVersionInfo fills that field, so
     * later calls do nothing unless reading the package info failed.
     */
    public static void init(Context context) {
        if (APP_VERSION_NAME.equals("")) {
            APP_PACKAGE_NAME = context.getPackageName();
            APP_VERSION_NAME = getVersionInfo(context);
            // Relies on APP_PACKAGE_NAME being set two lines above; the result is <external
            // storage>/cosfuture/<package name>.
            APP_PATH = getSdCardDirectory() + File.separator + DIRECTORY_NAME + File.separator + APP_PACKAGE_NAME;
            // Replaces the default CHANNEL_NO, which is the value isZhiKeChannel and isHGChannel
            // compare against.
            CHANNEL_NO = AppInfoUtils.getChannelCode(context);

            File appCachePath = new File(APP_PATH);
            if ((!appCachePath.exists()) & true) {
                appCachePath.mkdirs();
            }
        }
    }

    // 获取所安装的程序包的版本信息.
    public static String getVersionInfo(Context context) {
        // Caches the result: the package manager is asked only while the name is still empty. On
        // failure the exception is printed and the empty name is returned.
        if (APP_VERSION_NAME.equals("")) {
            PackageInfo pi;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                APP_VERSION_NAME = pi.versionName; // 当前版本
                APP_VERSION_CODE = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return APP_VERSION_NAME;
    }

    public static String getSdCardDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Falls back to the Wi-Fi adapter's MAC address when the telephony service returns a null or
     * empty device id.
     */
    private static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null || imei.equals("")) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            imei = info.getMacAddress();
        }
        return imei;
    }

    /**
     * Creates APP_PATH/temp when it is missing and returns it with a trailing slash, so callers
     * can append a file name directly, as getTempHeadPath does.
     */
    public static String getAppTempPath() {
        File appTempPath = new File(APP_PATH + "/temp/");
        if (appTempPath.exists() == false) {
            appTempPath.mkdirs();
        }
        return appTempPath.getAbsolutePath() + "/";
    }

    public static String getHeadImageCachePath() {
        File appTempPath = new File(APP_PATH + "/head/");
        if (appTempPath.exists() == false) {
            appTempPath.mkdirs();
        }
        return appTempPath.getAbsolutePath() + "/";
    }

    public static String getUserInfoCachePath() {
        File appTempPath = new File(APP_PATH + "/user/");
        if (appTempPath.exists() == false) {
            appTempPath.mkdirs();
        }
        return appTempPath.getAbsolutePath() + "/";
    }

    public static String getTempHeadPath() {
        return getAppTempPath() + "tmpHead.jpg";
    }

    /**
     * Unlike the temp, head and user getters, this method and getTempAppLogPath return the
     * directory without a trailing slash.
     */
    public static String getAppLogPath() {
        File appTempPath = new File(APP_PATH + "/logs/");
        if (appTempPath.exists() == false) {
            appTempPath.mkdirs();
        }
        return appTempPath.getAbsolutePath();
    }

    public static String getTempAppLogPath() {
        File appTempPath = new File(APP_PATH + "/templogs/");
        if (appTempPath.exists() == false) {
            appTempPath.mkdirs();
        }
        return appTempPath.getAbsolutePath();
    }

    public static long getCurrTime() {
        long time = System.currentTimeMillis();
        if (APP_TIME_D_VALUE != 0) {
            time -= APP_TIME_D_VALUE;
        }
        return time;
    }

    /**
     * 是否是ZHIKE_CHANNEL_NO对应的渠道
     *
     * @return true:是,false:不是
     */
    public static boolean isZhiKeChannel() {
        // Returns false while either code is empty. With the default CHANNEL_NO of 21000001, both
        // channel checks return false.
        if (TextUtils.isEmpty(ZHIKE_CHANNEL_NO) || TextUtils.isEmpty(CHANNEL_NO)) {
            return false;
        }
        return ZHIKE_CHANNEL_NO.equals(CHANNEL_NO);
    }

    /**
     * 是否是HG_CHANNEL_NO对应的渠道
     *
     * @return true:是,false:不是
     */
    public static boolean isHGChannel() {
        if (TextUtils.isEmpty(HG_CHANNEL_NO) || TextUtils.isEmpty(CHANNEL_NO)) {
            return false;
        }
        return HG_CHANNEL_NO.equals(CHANNEL_NO);
    }
}
