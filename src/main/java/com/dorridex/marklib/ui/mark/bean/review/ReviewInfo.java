/*
 * Plain pair of a task id and a float total score, each with a getter and a setter and no checks.
 */
package com.dorridex.marklib.ui.mark.bean.review;

public class ReviewInfo {

    private int taskId;
    private float totalScore;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }
}
