/*
 * Holds a single int field; taskId is 0 until it is parsed or set.
 */
package com.dorridex.marklib.ui.mark.bean;

/**
 * The reply of getLockedInfo: the task that is locked for this teacher.
 */
public class LockedInfo {
    private int taskId;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
