/*
 * Mutable holder for one class a teacher teaches: its id, name and grade, all kept as strings.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * 班级信息（教师任课班级列表的一项）
 */

public class ClassInfo {
    private String id;
    private String name;
    /**
     * Grade as text, unlike the int gradeId of BaoGaoGradeInfo.
     */
    private String grade;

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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
