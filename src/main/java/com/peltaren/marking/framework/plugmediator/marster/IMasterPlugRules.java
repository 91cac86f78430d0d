package com.peltaren.marking.framework.plugmediator.marster;

import android.content.Context;

import com.peltaren.marking.framework.plugactivator.IPlugRules;

/**
 * 主插件接口，用以主界面业务操作，切换页面，更换用户
 */
public interface IMasterPlugRules extends IPlugRules {
    /**
     * PlugManager.getIMasterPlugRules looks the plugin up under this same id.
     */
    int PLUG_ID = IPlugRules.MASTER_ID;

    /**
     * 更换用户
     *
     * @param token 用户token
     */
    void changeUserLogin(Context context, String userName, String token);
    /**
     * 切换主页面的tab
     *
     * @param currentTab tab 索引
     */
    void changeHomeTab(int currentTab);

}
