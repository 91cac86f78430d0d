/*
 * Read-only record of one history entry. It has only getters, so every value comes from the JSON
 * that fills the fields, and a key missing from that JSON leaves the Java default (0 or null).
 */
package com.dorridex.marklib.ui.home.bean;

/**
 * One marked subject of the history list (getHistoryList answers a JSON array of these).
 */
public class HistoryInfo {

    /** 考试类型下标，见 HomeUtils.getExamType */
    private int category;
    /** 2 为联考 */
    private int examType;
    private String examName;
    private String subjectName;
    private String examTimeStr;
    private String examGrade;

    public int getCategory() {
        return category;
    }

    public int getExamType() {
        return examType;
    }

    public String getExamName() {
        return examName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getExamTimeStr() {
        return examTimeStr;
    }

    public String getExamGrade() {
        return examGrade;
    }
}
