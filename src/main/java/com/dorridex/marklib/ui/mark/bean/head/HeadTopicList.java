/*
 * Holds one topic's numbering and three counters as plain getter and setter pairs that store and
 * return values without any checks. The String fields stay null and the int counters stay 0 until
 * their setters run. Nothing here keeps topicNo and showTopicNo in step, so a caller that changes
 * one must set the other itself.
 */
package com.dorridex.marklib.ui.mark.bean.head;

/**
 * 评卷解析类
 */
public class HeadTopicList {
    private String topicNo; //序号
    private String showTopicNo; //序号，Aa1,Bb1
    /**
     * Kept as a String like the two numbering fields above, so any conversion to a number happens
     * in the caller.
     */
    private String topicNum; //第几题
    private int teacherTodo;//外拉加接个字段，保存与获取的todo的值代码与固定的最后5抽取任务规零
    private int topicMarked;//外拉加接个字段，保存从后台获取的已评任务数
    private int markingSurplusCount;//外拉加接个字段，保存用于计算第二次评卷的最后任务的数据

    public String getTopicNo() {
        return topicNo;
    }

    public void setTopicNo(String topicNo) {
        this.topicNo = topicNo;
    }

    public String getShowTopicNo() {
        return showTopicNo;
    }

    public void setShowTopicNo(String showTopicNo) {
        this.showTopicNo = showTopicNo;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public int getTeacherTodo() {
        return teacherTodo;
    }

    public void setTeacherTodo(int teacherTodo) {
        this.teacherTodo = teacherTodo;
    }

    public int getTopicMarked() {
        return topicMarked;
    }

    public void setTopicMarked(int topicMarked) {
        this.topicMarked = topicMarked;
    }

    public int getMarkingSurplusCount() {
        return markingSurplusCount;
    }

    public void setMarkingSurplusCount(int markingSurplusCount) {
        this.markingSurplusCount = markingSurplusCount;
    }

}
