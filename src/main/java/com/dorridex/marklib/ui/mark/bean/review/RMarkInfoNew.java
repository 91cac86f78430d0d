/*
 * Carries one page of a review listing. It holds overall counts of exceptions, marked items and
 * tasks, the current page number, a total count, and a list of per-task records, each with a rank,
 * a total score and a task id. Every member is a plain getter or setter that stores and returns
 * values without checks. The int fields read 0 and the list reads null until they are set.
 */
package com.dorridex.marklib.ui.mark.bean.review;

import java.util.List;

public class RMarkInfoNew {

    private int allExceptionCnt;
    private int allMarkedCnt;
    private int allTaskCnt;
    private int nowPage;
    private int totalCount;
    /**
     * Null until set; nothing here checks it against totalCount or nowPage, so its size is
     * whatever the caller supplies.
     */
    private List<TopicBlockMarkingRecordListBean> topicBlockMarkingRecordList;

    public int getAllExceptionCnt() {
        return allExceptionCnt;
    }

    public void setAllExceptionCnt(int allExceptionCnt) {
        this.allExceptionCnt = allExceptionCnt;
    }

    public int getAllMarkedCnt() {
        return allMarkedCnt;
    }

    public void setAllMarkedCnt(int allMarkedCnt) {
        this.allMarkedCnt = allMarkedCnt;
    }

    public int getAllTaskCnt() {
        return allTaskCnt;
    }

    public void setAllTaskCnt(int allTaskCnt) {
        this.allTaskCnt = allTaskCnt;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<TopicBlockMarkingRecordListBean> getTopicBlockMarkingRecordList() {
        return topicBlockMarkingRecordList;
    }

    public void setTopicBlockMarkingRecordList(List<TopicBlockMarkingRecordListBean> topicBlockMarkingRecordList) {
        this.topicBlockMarkingRecordList = topicBlockMarkingRecordList;
    }

    /**
     * One row of the listing, tying a task id to its rank and total score; instances are built and
     * filled by the caller.
     */
    public static class TopicBlockMarkingRecordListBean {

        private int rank;
        private float totalScore;
        private int taskId;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }
    }
}
