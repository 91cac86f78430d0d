/*
 * One room and subject pair with a value. The value is read-only and is a double, so it may have a
 * fractional part.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * 优劣势学科（school/swSubjects）：某班某学科的值
 */

public class ProsAndConsInfo {
    private String roomName;
    private String subjectName;
    private double value;

    public String getRoomName() {
        return roomName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public double getValue() {
        return value;
    }
}
