/*
 * Asks the current foreground activity for whichever of the given runtime permissions are not yet
 * granted, using request code 1, or calls granted() at once when all are held. The listener and
 * activity are kept in static fields, so each call replaces those stored by the previous one. The
 * system reports the outcome of the request to the activity's onRequestPermissionsResult for code
 * 1, not to this class.
 */
package com.peltaren.marking.teacher.ui.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltaren.marking.framework.core.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的辅助方法
 *
 */
public class PermissionUtils {
    private static PermissionListener mListener;
    private static Activity activity;
    public static void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        mListener = listener;
        // The activity comes from the app's activity manager, so a foreground Activity must exist
        // when this is called.
        activity = (Activity) AppManager.getInstance().getActivityManager().currentActivity();
        List<String> permissionList = new ArrayList<>();
        // 检查用户是否已经将这些权限赋予了，如果没有，则加入到列表里
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // 对于那些需要赋予权限的列表，如果不为空，则进行申请
        if (!permissionList.isEmpty()) {
            // 调用系统方法进行申请
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            // 如果所有的权限都授予了
            mListener.granted();
        }
    }
    /**
     * Callback contract supplied by the caller; besides the granted case, it lets the caller be
     * told which permissions were refused or need an explanation.
     */
    public interface PermissionListener {
        void granted();
        void denied(List<String> deniedPermissionList);
        void shouldShowRationale(List<String> shouldRationalePermissionList);
    }
}
