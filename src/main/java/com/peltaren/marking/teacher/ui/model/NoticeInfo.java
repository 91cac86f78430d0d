/*
 * Holds the notice text, with a getter and no setter.
 */
package com.peltaren.marking.teacher.ui.model;

/**
 * Home notice, parsed by Gson from the get_notice reply (NoticeHelper).
 */
public class NoticeInfo {
    private String notice;

    public String getNotice() {
        return notice;
    }
}
