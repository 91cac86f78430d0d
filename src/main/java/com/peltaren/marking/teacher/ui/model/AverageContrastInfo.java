/*
 * Mutable holder pairing one room's average with the school average for a subject, identified by
 * subjectId and subjectName. Getters and setters pass values straight through with no checks, so
 * unset doubles stay 0.0 and unset strings stay null.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * 平均分对比信息
 */

public class AverageContrastInfo {
    /**
     * roomAvg and schoolAvg are set independently, and nothing here computes their difference.
     */
    private double roomAvg;
    private String roomName;
    private double schoolAvg;
    private int subjectId;
    private String subjectName;

    public double getRoomAvg() {
        return roomAvg;
    }

    public void setRoomAvg(double roomAvg) {
        this.roomAvg = roomAvg;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public double getSchoolAvg() {
        return schoolAvg;
    }

    public void setSchoolAvg(double schoolAvg) {
        this.schoolAvg = schoolAvg;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
