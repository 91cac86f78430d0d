/*
 * Serializable answer to one question. It holds the text, the picture list and the offline flag,
 * each of which can be set on its own.
 */
package com.peltaren.marking.framework.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一道题的用户作答：文字、图片列表、是否线下作答（"1" / "0"）
 */
public class VacationHomeworkSavaOneAnswerModel implements Serializable {

    private String text;
    /**
     * Each AnswerPic holds one image URL; the list is null until it is set.
     */
    private List<AnswerPic> picList;
    /**
     * Kept as the string "1" or "0" rather than a boolean, so compare it with equals, not with ==.
     */
    private String offline;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AnswerPic> getPicList() {
        return picList;
    }

    public void setPicList(List<AnswerPic> picList) {
        this.picList = picList;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    /**
     * 作答图片
     */
    public static class AnswerPic implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
