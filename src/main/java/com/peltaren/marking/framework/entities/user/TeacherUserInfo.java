/*
 * Holds the teacher data from the login reply as Gson fills it: identity and contact fields, role
 * codes and a nested school. Only the avatar, phone, role names and room subjects have setters.
 * These are therefore the only values the app changes after parsing; the other fields keep their
 * parsed values.
 */
package com.peltaren.marking.framework.entities.user;

import java.util.List;

/**
 * 登录结果（result）中的教师信息，由 UserManager 用 Gson 解析并缓存
 */
public class TeacherUserInfo {

    private String token;
    private String id;
    private String uid;
    private String name;
    private String avatar;
    private String account;
    private String phone;
    /**
     * 角色代码；"master"、"studentConsulor"、"gradeLeader"、"subjectLeader" 之一即为校长端
     */
    private List<String> roles;
    /**
     * 角色名称、任教班级学科（来自任职信息，写回后随用户信息一起缓存）
     */
    private String roleNames;
    private String roomSubjects;
    private SchoolBean school;

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Null when the login JSON has no roles key, because Gson leaves missing fields unset; check
     * for null before searching for a role code.
     */
    public List<String> getRoles() {
        return roles;
    }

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

    /**
     * Null when the reply carries no school object.
     */
    public SchoolBean getSchool() {
        return school;
    }

    /**
     * Nested school object of the login JSON. It has getters only, so its id and name are exactly
     * what was parsed.
     */
    public static class SchoolBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
