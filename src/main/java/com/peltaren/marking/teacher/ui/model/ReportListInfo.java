/*
 * Read-only report list item with the same field names as ExamInfo. Here the grade, school and
 * subject ids are ints and room_id stays a string. There are no setters, so values come only from
 * whatever fills the private fields.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * 报告列表接口（getList / getSchoolReports）返回的一项
 */

public class ReportListInfo {
    private String id;
    private String name;
    private String type_name;
    private String exam_timeStr;
    /**
     * An int, unlike ExamInfo's string grade; an absent value reads as 0.
     */
    private int grade;
    private String grade_name;
    private int school_id;
    /**
     * The only id kept as a string in this class, so it is compared with equals, not ==.
     */
    private String room_id;
    private int subject_id;
    private String subject_name;
    private boolean gen;
    private boolean open;
    private boolean newExam;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getExam_timeStr() {
        return exam_timeStr;
    }

    public int getGrade() {
        return grade;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public int getSchool_id() {
        return school_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public boolean getGen() {
        return gen;
    }

    public boolean getOpen() {
        return open;
    }

    public boolean getNewExam() {
        return newExam;
    }
}
