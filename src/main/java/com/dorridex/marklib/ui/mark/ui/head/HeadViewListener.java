package com.dorridex.marklib.ui.mark.ui.head;

import android.widget.LinearLayout;

import com.dorridex.marklib.ui.mark.bean.head.HeadTopicList;

/**
 * Callbacks for HeadView's buttons and topic spinner. onProgress receives the state before the
 * click is applied. The perform-click methods pass the "more" layout.
 */
public interface HeadViewListener {
    /**
     * 缩小
     */
    void onReduce();

    /**
     * 放大
     */
    void onAdd();

    /**
     * 问题卷
     */
    void onProblem();

    /**
     * 默认
     */
    void onDefault();

    /**
     * 返回
     */
    void onBack();

    /**
     * 答卷进度
     * @param layout 触发的布局
     * @param isShow 是否已显示
     */
    void onProgress(LinearLayout layout, boolean isShow);

    /**
     * 记录
     * @param layout 触发的布局
     */
    void onRecode(LinearLayout layout);

    /**
     * 题号选择
     *
     * @param headTopicList 选中的题目
     */
    void onChoice(HeadTopicList headTopicList);

    /**
     * 跳转到正常答卷
     */
    void onGoToMark();

    /**
     * 打分栏
     */
    void onPanelList();

    /**
     * 显示更多
     * @param layout 更多按钮布局
     * @param show   是否显示
     */
    void showMore(LinearLayout layout ,boolean show);
}
