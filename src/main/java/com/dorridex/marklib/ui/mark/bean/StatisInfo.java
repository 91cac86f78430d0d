/*
 * Carries marking statistics: total, marked, locked, marked-by-others and maximum-to-mark counts
 * as ints, the index and number lists as Strings, and a dispatch String. MarkInfoNew keeps one of
 * these in BaseInfo and a list of them in ResultBean. The class has no logic, and nothing here
 * checks that the counts agree with one another.
 */
package com.dorridex.marklib.ui.mark.bean;

public class StatisInfo{
    private String indexList;
    /**
     * Every count is an int that reads 0 when never set, so 0 does not tell "none" apart from
     * "absent".
     */
    private int lockedCnt;
    private int markedByOthers;
    private int markedCnt;
    private int maxToMarkCnt;
    private String noList;
    private int totalCnt;
    private String taskDispatch;

    public String getIndexList() {
        return indexList;
    }

    public void setIndexList(String indexList) {
        this.indexList = indexList;
    }

    public int getLockedCnt() {
        return lockedCnt;
    }

    public void setLockedCnt(int lockedCnt) {
        this.lockedCnt = lockedCnt;
    }

    public int getMarkedByOthers() {
        return markedByOthers;
    }

    public void setMarkedByOthers(int markedByOthers) {
        this.markedByOthers = markedByOthers;
    }

    public int getMarkedCnt() {
        return markedCnt;
    }

    public void setMarkedCnt(int markedCnt) {
        this.markedCnt = markedCnt;
    }

    public int getMaxToMarkCnt() {
        return maxToMarkCnt;
    }

    public void setMaxToMarkCnt(int maxToMarkCnt) {
        this.maxToMarkCnt = maxToMarkCnt;
    }

    public String getNoList() {
        return noList;
    }

    public void setNoList(String noList) {
        this.noList = noList;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getTaskDispatch() {
        return taskDispatch;
    }

    public void setTaskDispatch(String taskDispatch) {
        this.taskDispatch = taskDispatch;
    }
}
