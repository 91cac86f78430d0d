/*
 * Start and end of one answer span in milliseconds. Both are 0 until set, and the span length is
 * end minus start.
 */
package com.peltaren.marking.framework.model;

import java.io.Serializable;

/**
 * 一段作答时间（毫秒）
 */
public class UserTopicPracticeTimeInfo implements Serializable {

    private long startTime;
    private long endTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
