/*
 * Records a teacher's topic assignment: the topicNumStr and topicNoStr strings, the topic sorts,
 * and the marked, remaining and total task counts. It has only plain accessors, and nothing
 * relates markedCount plus markingSurplusCount to taskCount.
 */
package com.dorridex.marklib.ui.mark.bean;

public class TeacherTopic {
    /**
     * Starts non-null, unlike topicNoStr and topicSorts, which stay null until they are set.
     */
    private String topicNumStr="";
    private String topicNoStr;
    /**
     * The three counts are ints that default to 0.
     */
    private int markedCount;
    private int markingSurplusCount;

    private int taskCount;

    private String topicSorts;

    public int getMarkedCount() {
        return markedCount;
    }

    public void setMarkedCount(int markedCount) {
        this.markedCount = markedCount;
    }

    public int getMarkingSurplusCount() {
        return markingSurplusCount;
    }

    public void setMarkingSurplusCount(int markingSurplusCount) {
        this.markingSurplusCount = markingSurplusCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public String getTopicNoStr() {
        return topicNoStr;
    }

    public void setTopicNoStr(String topicNoStr) {
        this.topicNoStr = topicNoStr;
    }

    public String getTopicNumStr() {
        return topicNumStr;
    }

    public void setTopicNumStr(String topicNumStr) {
        this.topicNumStr = topicNumStr;
    }

    public String getTopicSorts() {
        return topicSorts;
    }

    public void setTopicSorts(String topicSorts) {
        this.topicSorts = topicSorts;
    }
}
