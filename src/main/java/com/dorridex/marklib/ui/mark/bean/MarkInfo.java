/*
 * Holds one marking session's data: paper topics, teacher topics, a topic list, topic info, the
 * current student id and topic number, a completion flag and a task count. It is a plain holder in
 * which each setter stores its argument and each getter returns it as stored, with no validation.
 */
package com.dorridex.marklib.ui.mark.bean;

import java.util.List;

public class MarkInfo {

    private List<PaperTopic> paperTopic;
    private List<String> topicList;
    private String topicNum;
    private List<TeacherTopic> teacherTopic;
    private TopicInfo topicInfo;
    private String studentId;
    private String topicNo;
    private boolean allCompleted;//是否已经批改完所有的任务
    /**
     * Reads 0 when unset; TopicInfo carries its own markingTaskCount, and nothing here keeps the
     * two in step.
     */
    private int markingTaskCount;

    public List<PaperTopic> getPaperTopic() {
        return paperTopic;
    }

    public void setPaperTopic(List<PaperTopic> paperTopic) {
        this.paperTopic = paperTopic;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object's list.
     */
    public List<String> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<String> topicList) {
        this.topicList = topicList;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public List<TeacherTopic> getTeacherTopic() {
        return teacherTopic;
    }

    public void setTeacherTopic(List<TeacherTopic> teacherTopic) {
        this.teacherTopic = teacherTopic;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getTopicNo() {
        return topicNo;
    }

    public void setTopicNo(String topicNo) {
        this.topicNo = topicNo;
    }

    public boolean isAllCompleted() {
        return allCompleted;
    }

    public void setAllCompleted(boolean allCompleted) {
        this.allCompleted = allCompleted;
    }

    public int getMarkingTaskCount() {
        return markingTaskCount;
    }

    public void setMarkingTaskCount(int markingTaskCount) {
        this.markingTaskCount = markingTaskCount;
    }
}
