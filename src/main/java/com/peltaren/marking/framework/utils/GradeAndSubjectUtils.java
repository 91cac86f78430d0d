/*
 * Translates numeric string codes into Chinese subject and grade names using two static tables
 * filled once when the class loads. Lookups return an empty string for any code not in a table,
 * including null.
 */
package com.peltaren.marking.framework.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GradeAndSubjectUtils {
    // 学科
    private static final Map<String, String> sSubjectMap = new HashMap<>();
    // 年级
    private static final Map<String, String> sGradeMap = new HashMap<>();

    static {
        // Several codes share a name, e.g. "5" and "10" both give 语文, so a name cannot be mapped
        // back to one code; "9" and anything above "21" have no subject.
        sSubjectMap.put("5", "语文");
        sSubjectMap.put("6", "数学");
        sSubjectMap.put("7", "英语");
        sSubjectMap.put("8", "美术");

        sSubjectMap.put("10", "语文");
        sSubjectMap.put("11", "数学");
        sSubjectMap.put("12", "英语");
        sSubjectMap.put("13", "历史");
        sSubjectMap.put("14", "地理");
        sSubjectMap.put("15", "政治");
        sSubjectMap.put("16", "生物");
        sSubjectMap.put("17", "物理");
        sSubjectMap.put("18", "化学");

        sSubjectMap.put("19", "科学");
        sSubjectMap.put("20", "历史与社会");
        sSubjectMap.put("21", "美术");

        // Codes "1" to "9" give grades one to nine, and "10" to "12" give senior years one to
        // three.
        sGradeMap.put("1", "一年级");
        sGradeMap.put("2", "二年级");
        sGradeMap.put("3", "三年级");
        sGradeMap.put("4", "四年级");
        sGradeMap.put("5", "五年级");
        sGradeMap.put("6", "六年级");
        sGradeMap.put("7", "七年级");
        sGradeMap.put("8", "八年级");
        sGradeMap.put("9", "九年级");

        sGradeMap.put("10", "高一");
        sGradeMap.put("11", "高二");
        sGradeMap.put("12", "高三");
    }


    public static String getSubjectName(String token) {
        String name = sSubjectMap.get(token);
        // An unknown code gets null from the map and becomes "", e.g. getSubjectName("9") returns
        // "".
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public static String getGradeName(String token) {
        String name = sGradeMap.get(token);
        return TextUtils.isEmpty(name) ? "" : name;
    }
}
