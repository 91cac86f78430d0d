package com.peltaren.marking.teacher.ui.model;

/**
 * School Manager APP
 * Class: MessageConstains
 * Description: 消息常量
 */

public class MessageConstains {

    /**
     * 设置新密码成功
     */
    public static final int MSG_SET_NEW_PASSWORD_SUCCEED = 1501;

    /**
     * 切换首页标签
     */
    public static final int MSG_CHANGE_MAIN_TAB = 1502;

    /**
     * 绑定手机号码之后
     */
    public static final int MSG_BUILD_PHONE_NUMBER = 1503;

    /**
     * 刷新首页最近数据
     */
    public static final int MSG_FRESH_MAIN_RECENT_DATA = 1504;
}
