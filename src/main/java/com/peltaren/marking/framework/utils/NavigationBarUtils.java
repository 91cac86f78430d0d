/*
 * Looks up the platform's navigation bar height dimen by name at run time.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 底部虚拟导航栏
 */
public class NavigationBarUtils {

    /**
     * 导航栏高度（px），取系统 dimen "navigation_bar_height"；没有该资源时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists; the value comes from the resource
        // and does not show whether a bar is actually displayed.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
