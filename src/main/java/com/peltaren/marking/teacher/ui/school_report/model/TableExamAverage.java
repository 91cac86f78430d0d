/*
 * Immutable table row built once through the constructor, holding a number, class name, teacher
 * name and progress value, and exposing them only through getters.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

public class TableExamAverage {
    private int num;
    private String className;
    private String teacherName;
    private int process;

    public TableExamAverage(int num, String className, String teacherName, int process) {
        this.num = num;
        this.className = className;
        this.teacherName = teacherName;
        this.process = process;
    }
    public int getNum() {
        return num;
    }

    public String getClassName() {
        return className;
    }

    public String getTeacherName() {
        return teacherName;
    }
    public int getProcess() {
        return process;
    }
}
