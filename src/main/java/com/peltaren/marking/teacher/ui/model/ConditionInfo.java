/*
 * Wraps a reply whose data list holds one entry per grade, each with only its grade name.
 */
package com.peltaren.marking.teacher.ui.model;

import java.util.List;

/**
 * 教师任课班级列表（整个回复）
 */

public class ConditionInfo {
    /**
     * Null until set or filled; ListUtils.isEmpty covers both null and empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String gradeName;

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }
    }
}
