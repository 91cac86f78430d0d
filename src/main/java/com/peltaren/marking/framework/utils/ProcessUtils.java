/*
 * Tells whether the calling code runs in the app's main process by checking whether the name of
 * the running process with this pid equals the package name.
 */
package com.peltaren.marking.framework.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        String pkgName = context.getPackageName(), processName = getCurrentProcessName(context);
        return pkgName.equals(processName);
    }

    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if(process.pid == pid)
                return process.processName;
        }
        // Returned when no running process entry has this pid, which makes isMainProcess return
        // false.
        return "";
    }
}
