/*
 * Converts one ExamItemAnalyze question into a table row, copying its scalar statistics and
 * collecting per-room averages and rates into two parallel lists. It also builds a display label
 * that appends any merged question indices.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import java.util.ArrayList;
import java.util.List;

public class TableExamItemAnalyze {
    private int index;
    private String category;
    private float fullScore;
    private float difficulty;
    private float discrimination;
    private float avg;
    private float rate;
    /**
     * toString is overridden to return a fixed pattern string rather than the elements.
     */
    private List<Float> avgList = new ArrayList<Float>() {
        @Override
        public String toString() {
            return "##.##";
        }
    };
    private List<Float> rateList = new ArrayList<Float>() {
        @Override
        public String toString() {
            return "###.##%";
        }
    };
    private String meredIndex;

    public TableExamItemAnalyze(ExamItemAnalyze item) {
        index = item.getQIndex();
        category = item.getCategory();
        fullScore = item.getFullScore();
        difficulty = item.getDifficulty();
        discrimination = item.getDiscrimination();
        avg = item.getAvgScore();
        rate = item.getRate();
        // Both lists grow in the same loop, so avgList[i] and rateList[i] belong to the same room
        // entry.
        for (ExamItemAnalyze.QuestionReportVosBean bean : item.getQuestionReportVos()) {
            avgList.add(bean.getRoomAvg());
            rateList.add(bean.getRoomRate());
        }
        // Example: index 3 merged with "4" and "5" builds "、4、5", and substring(1) drops the
        // leading separator, giving "3(4、5)".
        if (item.getMergeMarking() && item.getMergeMarkingIndex() != null && item.getMergeMarkingIndex().size() > 0) {
            String marks = "";
            for (String mark : item.getMergeMarkingIndex()) {
                marks += "、" + mark;
            }
            this.meredIndex = String.format("%s(%s)", index, marks.substring(1));
        } else
            this.meredIndex = String.valueOf(index);
    }

}
