/*
 * Turns numeric result codes, from server replies or local failures, into message text for the
 * user. A static map filled once at class load holds the app's own codes. getErrorInfo looks there
 * first, then asks AppErrorConstants for codes the map lacks, and last falls back to a generic
 * unknown-error text. So it never returns null or an empty string.
 */
package com.peltaren.marking.framework.utils;

import android.text.TextUtils;

import com.peltaren.marking.framework.network.AppErrorConstants;

import java.util.HashMap;
import java.util.Map;

public final class ResultCodeUtils {

    /** 接口返回异常 项目通用异常*/
    public static final int PARSE_JSON_EXCEPTION = -400;
    /**
     * Not put in the map, so its text comes from AppErrorConstants or the unknown-error fallback.
     */
    public static final int AUTO_LOGIN_ERROR = -401;

    /**
     * Written only in the static block below and only read after class load.
     */
    private static final Map<Integer, String> sErrorCodeMap = new HashMap<>();
    static {
        //应用异常
        sErrorCodeMap.put(PARSE_JSON_EXCEPTION, "数据解析异常");
        //未在此处定义的错误码走AppErrorConstants
        sErrorCodeMap.put(0, "请求成功");
        sErrorCodeMap.put(100001, "验证码错误");
        sErrorCodeMap.put(100002, "手机号不合法");
        sErrorCodeMap.put(100003, "与确认密码不一致");
        sErrorCodeMap.put(100004, "密码信息不符合要求");
        sErrorCodeMap.put(100005, "账号或密码错误");
        sErrorCodeMap.put(100006, "手机号与预留绑定的号码不一致");
        sErrorCodeMap.put(100007, "验证码获取失败");
        sErrorCodeMap.put(100008, "未绑定手机号");
        sErrorCodeMap.put(100009, "操作超时");
        sErrorCodeMap.put(100010, "请求资源不存在");
        sErrorCodeMap.put(100011, "calltype类型码错误");
        sErrorCodeMap.put(100012, "请求数据库失败");
        sErrorCodeMap.put(100013, "密码验证失败");
        sErrorCodeMap.put(100014, "验证码错误,超出数量限制");
        sErrorCodeMap.put(100015, "该手机号已经被绑定");
        sErrorCodeMap.put(100016, "账号密码不能为空");

        sErrorCodeMap.put(100017, "账号已被删除");
        sErrorCodeMap.put(100018, "账号类型不支持");

        sErrorCodeMap.put(100024, "考试信息错误");
        sErrorCodeMap.put(100025, "没有试卷可阅");
        sErrorCodeMap.put(100030, "密码较弱");
        sErrorCodeMap.put(210016, "因管理员调整题块分值,打分板分值有所变动,请知悉");

        //启动阅卷

        sErrorCodeMap.put(1, "因阅卷设置变更，当前任务已失效，请重新获取任务继续阅卷");
        // The small codes 1 to 16 share this map with the six-digit codes. Because they sit here,
        // they win over any AppErrorConstants entry with the same number.
        sErrorCodeMap.put(2, "因您长时间未操作，当前任务已超时，请重新获取任务继续阅卷");
        sErrorCodeMap.put(3, "当前任务未完成");
        sErrorCodeMap.put(4, "当前任务已完成");
        sErrorCodeMap.put(8, "当前教师不是该题阅卷员");
        sErrorCodeMap.put(10, "阅卷状态错误！");
        sErrorCodeMap.put(11, "获取老师信息失败");
        sErrorCodeMap.put(12, "回收任务失败！");
        sErrorCodeMap.put(13, "回评信息获取失败");

        sErrorCodeMap.put(14, "当前教师不是阅卷员");

        sErrorCodeMap.put(15, "暂不支持一块多题场景小题切图！");

        sErrorCodeMap.put(16, "此题块不存在或由于管理员进行编辑切图，当前题块信息已更新，点击确认后将获取新的题块信息");

    }

    public static String getErrorInfo(int resultCode) {
        String info = sErrorCodeMap.get(resultCode);
        // isEmpty treats a missing key (null) and an empty message alike, so either one falls
        // through to AppErrorConstants. For example, getErrorInfo(100005) returns the map text at
        // once, while getErrorInfo(-401) goes on to AppErrorConstants.
        if(TextUtils.isEmpty(info))
            info = AppErrorConstants.get(resultCode);

        if(TextUtils.isEmpty(info))
            info = "未知错误";
        return info;
    }
}
