/*
 * Contract for the marking plugin, registered under MARK_ID: it hands out Fragments by an integer
 * tag and can launch the marking screen.
 */
package com.peltaren.marking.framework.plugmediator.mark;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.peltaren.marking.framework.plugactivator.IPlugRules;

/**
 * 评卷中间层插件接口，扩展了IPlugRules接口
 */
public interface IMarkPlugRules extends IPlugRules {
    int PLUG_ID = IPlugRules.MARK_ID;

    int RECENT_LIST_MARKING_FRAGMENT_TAG = 0;


    Fragment getFragment(int fragmentTag);

    /**
     * 启动评卷界面
     */
    void launchMarkActivity(Context context);
}
