/*
 * Holds two plain ints from the task detail. Both stay 0 until they are parsed or set.
 */
package com.dorridex.marklib.ui.mark.bean;

/**
 * The "topicInfoDetail" of a task of the old marking API: its lock time and task id.
 */
public class Detail {
    private int lockTime;
    private int taskId;

    public int getLockTime() {
        return lockTime;
    }

    public void setLockTime(int lockTime) {
        this.lockTime = lockTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
