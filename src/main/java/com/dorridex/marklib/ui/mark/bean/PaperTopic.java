/*
 * Describes one paper topic by a float standard score and three int positions: sub index, topic
 * index and topic number. Its accessors store and return values without checks.
 */
package com.dorridex.marklib.ui.mark.bean;

public class PaperTopic {
    /**
     * This score is a float, whereas StandardScores keeps its standard score as a String.
     */
    private float standardScore;

    private int subIndex;
    private int topicIndex;
    private int topicNo;

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public float getStandardScore() {
        return standardScore;
    }

    public void setStandardScore(float standardScore) {
        this.standardScore = standardScore;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public int getTopicNo() {
        return topicNo;
    }

    public void setTopicNo(int topicNo) {
        this.topicNo = topicNo;
    }
}
