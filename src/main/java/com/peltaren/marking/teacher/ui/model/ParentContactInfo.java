/*
 * Read-only row of the parent contact book: a name, the home mobile, a registration flag and the
 * student number.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * One student's row of the parent contact book, parsed by Gson from the ParentsAddress reply.
 */
public class ParentContactInfo {
    private String name;
    /**
     * 1 when the parent has registered.
     */
    private int is_parent_registered;
    /**
     * The phone number is kept as a string, so its digits stay exactly as received, leading zeros
     * included.
     */
    private String home_mobile;
    /**
     * The student's number, sent when the student's password is reset.
     */
    private String system_no;

    public String getName() {
        return name;
    }

    public int getIs_parent_registered() {
        return is_parent_registered;
    }

    public String getHome_mobile() {
        return home_mobile;
    }

    public String getSystem_no() {
        return system_no;
    }
}
