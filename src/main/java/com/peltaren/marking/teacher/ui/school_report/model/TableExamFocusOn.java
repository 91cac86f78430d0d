/*
 * Flattens the per-class follow-up statistics from ExamFocusOn into one flat row per class for the
 * focus-on table. Each incoming entry carries a list of labelled (name, count, rate) items, and
 * getList sorts each into the matching count and percent field pair. No getters are declared: the
 * table columns in ExamFocusOnView name these fields as strings, so a field rename must be matched
 * there.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import java.util.ArrayList;
import java.util.List;

public class TableExamFocusOn {
    private String className;

    private int importantNum;   // 重点生人数
    private double importantPercent;  // 重点生占比
    private int goodNum;        // 优生人数
    private double goodPercent; // 优生占比
    private int difficultNum;       //学困生人数
    private double difficultPercent;    //学困生占比
    private int moreProgressNum;    //显著进步人数
    private double moreProgressPercent; //显著进步占比
    private int progressNum;        //进步人数
    /**
     * Percent for the progressNum group, filled from the "进步学生" item.
     */
    private double progressPercent;
    private int backNum;        //退步学生
    /**
     * Percent for the backNum group, filled from the "退步学生" item.
     */
    private double backPercent;
    private int moreBackNum;    //显著退步学生
    /**
     * Percent for the moreBackNum group, filled from the "显著退步学生" item.
     */
    private double moreBackPercent;

    /**
     * Returns one row per input entry, in input order; a null list or a null getScoreFollows()
     * throws NullPointerException.
     */
    public static List<TableExamFocusOn> getList (List<ExamFocusOn> data) {
        List<TableExamFocusOn> list = new ArrayList<>();
        for (ExamFocusOn item : data) {
            TableExamFocusOn tableItem = new TableExamFocusOn();
            tableItem.setClassName(item.getRoomName());
            List<ExamFocusOn.ScoreFollowsBean> scoreFollowsBeans = item.getScoreFollows();
            for (ExamFocusOn.ScoreFollowsBean bean : scoreFollowsBeans) {
                // The switch needs an exact label match, so "进步学生" never fills the "显著进步学生"
                // fields. For example, a bean named "优生" with cnt 12 and rate 30.5 sets goodNum 12
                // and goodPercent 30.5. Labels that match no case are ignored and their fields
                // stay at 0. When a label repeats, the later bean wins. A null label throws
                // NullPointerException.
                switch (bean.getFollowName()) {
                    case "重点生":
                        tableItem.setImportantNum(bean.getCnt());
                        tableItem.setImportantPercent(bean.getRate());
                        break;
                    case "优生":
                        tableItem.setGoodNum(bean.getCnt());
                        tableItem.setGoodPercent(bean.getRate());
                        break;
                    case "学困生":
                        tableItem.setDifficultNum(bean.getCnt());
                        tableItem.setDifficultPercent(bean.getRate());
                        break;
                    case "进步学生":
                        tableItem.setProgressNum(bean.getCnt());
                        tableItem.setProgressPercent(bean.getRate());
                        break;
                    case "显著进步学生":
                        tableItem.setMoreProgressNum(bean.getCnt());
                        tableItem.setMoreProgressPercent(bean.getRate());
                        break;
                    case "退步学生":
                        tableItem.setBackNum(bean.getCnt());
                        tableItem.setBackPercent(bean.getRate());
                        break;
                    case "显著退步学生":
                        tableItem.setMoreBackNum(bean.getCnt());
                        tableItem.setMoreBackPercent(bean.getRate());
                        break;
                }
            }

            // Added even when no label matched, so every class still gets a row of zeros.
            list.add(tableItem);
        }

        return list;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setImportantNum(int importantNum) {
        this.importantNum = importantNum;
    }

    public void setImportantPercent(double importantPercent) {
        this.importantPercent = importantPercent;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public void setGoodPercent(double goodPercent) {
        this.goodPercent = goodPercent;
    }

    public void setDifficultNum(int difficultNum) {
        this.difficultNum = difficultNum;
    }

    public void setDifficultPercent(double difficultPercent) {
        this.difficultPercent = difficultPercent;
    }

    public void setMoreProgressNum(int moreProgressNum) {
        this.moreProgressNum = moreProgressNum;
    }

    public void setMoreProgressPercent(double moreProgressPercent) {
        this.moreProgressPercent = moreProgressPercent;
    }

    public void setProgressNum(int progressNum) {
        this.progressNum = progressNum;
    }

    public void setProgressPercent(double progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setBackNum(int backNum) {
        this.backNum = backNum;
    }

    public void setBackPercent(double backPercent) {
        this.backPercent = backPercent;
    }

    public void setMoreBackNum(int moreBackNum) {
        this.moreBackNum = moreBackNum;
    }

    public void setMoreBackPercent(double moreBackPercent) {
        this.moreBackPercent = moreBackPercent;
    }


}
