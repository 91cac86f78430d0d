/*
 * One subject's overview row with scores and student counts. Only rank can be changed after
 * filling, through setRank, and rank is text, not a number.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * 各学科总览（school/mulSubOverview 的一项）；表格按字段名读取
 */

public class SubjectOverviewInfo {
    private String subjectName;
    private float fullScore;
    private float avgScore;
    private String rank;
    private float maxScore;
    private float minScore;
    private int studentCnt;
    private int realCnt;
    private int missCnt;

    public void setRank(String rank) {
        this.rank = rank;
    }
}
