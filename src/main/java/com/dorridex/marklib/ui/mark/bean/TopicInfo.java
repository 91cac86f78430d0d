/*
 * Pairs an int marking task count, which reads 0 when unset, with a Detail object that its getter
 * returns as stored.
 */
package com.dorridex.marklib.ui.mark.bean;

public class TopicInfo {
    private int markingTaskCount;
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public int getMarkingTaskCount() {
        return markingTaskCount;
    }

    public void setMarkingTaskCount(int markingTaskCount) {
        this.markingTaskCount = markingTaskCount;
    }
}
