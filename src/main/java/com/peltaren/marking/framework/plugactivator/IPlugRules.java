/*
 * Base contract every plugin exposes to the host: open its screens, supply a main-tab Fragment and
 * handle a mission, each keyed by a product tag and a parameter string.
 */
package com.peltaren.marking.framework.plugactivator;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Desc: 基本插件业务绝接口，所有插件接口都应该继承，用以添加到插件列表中去
 */
public interface IPlugRules {
    int MASTER_ID = 1;
    int ASSIGNMENT_ID = 2;
    int STUDY_ID = 3;
    int PAPER_ID = 4;
    int POCKET_ID = 5;
    int TFB_ID = 6;
    int MARK_ID = 7;
    /**
     * ZPG_ID has the same value as MARK_ID, so both ids address one registry slot.
     */
    int ZPG_ID = 7;

    /**
     * 启动模块页面
     *
     * @param context      app 上下文
     * @param productTag   模块标记
     * @param productParam 模块参数 如果无参数，模块可为空字符串
     */
    void startApp(Context context, String productTag, String productParam);

    Fragment getMainTabFragment(Context context, String productTag, String productParam);

    void handleMission(Context context, String productTag, String missionId, String productParam);
}
