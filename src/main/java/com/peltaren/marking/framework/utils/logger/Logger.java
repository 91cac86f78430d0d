/*
 * Sends log calls to android.util.Log at debug, info, warn and error levels. The one-argument
 * forms use the tag "Logger". init stores a log directory and an output type in static fields that
 * all callers in the process share.
 */
package com.peltaren.marking.framework.utils.logger;

import android.util.Log;

/**
 * 日志输出：转到 android.util.Log，init 时记下日志目录与输出方式
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /**
     * 日志输出方式；LOG_NULL：不写文件，只输出到 logcat
     */
    public enum LogType {
        LOG_NULL
    }

    private static String sLogDir;
    private static LogType sLogType = LogType.LOG_NULL;

    public static void init(String logDir, LogType logType) {
        sLogDir = logDir;
        sLogType = logType;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log; every method
        // here does the same.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
