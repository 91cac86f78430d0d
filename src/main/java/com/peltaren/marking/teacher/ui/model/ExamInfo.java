/*
 * Mutable bean for one exam row of the report list. Ids and names are kept as strings, and there
 * are three boolean flags. ReportListInfo uses the same field names, but its grade, school and
 * subject ids are ints and it has no setters. Converting between the two needs Integer.parseInt
 * one way and String.valueOf the other.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * 报告列表的一项（考试）
 */

public class ExamInfo {
    private String id;
    private String name;
    private String type_name;
    private String exam_timeStr;
    private String grade;
    private String grade_name;
    private String school_id;
    private String room_id;
    /**
     * Subject id as a string; in ReportListInfo the same field is an int.
     */
    private String subject_id;
    private String subject_name;
    /**
     * gen, open and newExam default to false when never set, as Java booleans do.
     */
    private boolean gen;
    private boolean open;
    /**
     * newExam has the same name as the boolean that SchoolAnalyzeFragment reads from its arguments
     * and passes to ExamItemAnalyzeView.loadData.
     */
    private boolean newExam;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getExam_timeStr() {
        return exam_timeStr;
    }

    public void setExam_timeStr(String exam_timeStr) {
        this.exam_timeStr = exam_timeStr;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    /**
     * Boolean getters here use the get prefix, not is, so callers must call getGen, getOpen and
     * getNewExam.
     */
    public boolean getGen() {
        return gen;
    }

    public void setGen(boolean gen) {
        this.gen = gen;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean getNewExam() {
        return newExam;
    }

    public void setNewExam(boolean newExam) {
        this.newExam = newExam;
    }
}
