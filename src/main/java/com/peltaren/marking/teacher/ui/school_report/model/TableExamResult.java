/*
 * Turns ExamResult records into table rows of preformatted display strings through a
 * private-constructor Builder. getList walks the input in order, formats the scores and packs name
 * and system number into one two-line cell. Every row carries the same fixed operator tip text.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.dorridex.marklib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TableExamResult {
    private String name;
    private String totalScore;
    private String preScore;
    private int schoolRank;
    private int roomRank;
    private String roomName;
    /**
     * Never set by the builder, so every row shows this same text.
     */
    private String operatorTip = "查看各科分数";

    /**
     * Reachable only through Builder.build(); fields left unset on the builder arrive as null or
     * 0.
     */
    private TableExamResult (Builder builder) {
        this.name = builder.name;
        this.totalScore = builder.totalScore;
        this.preScore = builder.preScore;
        this.schoolRank = builder.schoolRank;
        this.roomRank = builder.roomRank;
        this.roomName = builder.roomName;
    }

    public static List<TableExamResult> getList(List<ExamResult> data) {
        List<TableExamResult> tableData = new ArrayList<>();
        for (ExamResult item : data) {
            // The name cell is the student name and system number split by a newline. A null total
            // or previous score throws NullPointerException on floatValue().
            TableExamResult bean = new Builder()
                    .setName(item.getStudentName() + "\n" + item.getSystemNo())
                    .setTotalScore(StringUtils.format(item.getTotalScore().floatValue()))
                    .setPreScore(StringUtils.format(item.getPreScore().floatValue()))
                    .setSchoolRank(item.getSchoolRank())
                    .setRoomRank(item.getRoomRank())
                    .setRoomName(item.getRoomName())
                    .build();
            tableData.add(bean);
        }
        return tableData;
    }

    /**
     * Each setter returns the same builder so calls chain; the builder may be reused, but each
     * build() creates a new row.
     */
    public static final class Builder {
        private String name;
        private String totalScore;
        private String preScore;
        private int schoolRank;
        private int roomRank;
        private String roomName;

        public Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPreScore(String preScore) {
            this.preScore = preScore;
            return this;
        }

        public Builder setTotalScore(String totalScore) {
            this.totalScore = totalScore;
            return this;
        }

        public Builder setSchoolRank(int schoolRank) {
            this.schoolRank = schoolRank;
            return this;
        }

        public Builder setRoomRank(int roomRank) {
            this.roomRank = roomRank;
            return this;
        }

        public Builder setRoomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public TableExamResult build() {
            return new TableExamResult(this);
        }
    }


}
