/*
 * Mutable holder for a user's role names and room-subject text, each kept as a single string;
 * setters store values unchanged, and nothing here splits or parses them.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * School Manager APP
 * Class: TenureInfo
 * Description: 用户身份
 */

public class TenureInfo {
    private String roleNames;
    private String roomSubjects;

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }

    public String getRoomSubjects() {
        return roomSubjects;
    }

    public void setRoomSubjects(String roomSubjects) {
        this.roomSubjects = roomSubjects;
    }
}
