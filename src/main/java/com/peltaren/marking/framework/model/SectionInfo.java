/*
 * Serializable section of a question: a category code and name, its own code and name, a sort
 * order and a subjective flag. Every field except subjective has only a setter, so this object is
 * built field by field.
 */
package com.peltaren.marking.framework.model;

import java.io.Serializable;

/**
 * 题目所属题型
 */
public class SectionInfo implements Serializable {

    private String categoryCode;
    private String categoryName;
    private String code;
    private String name;
    private int sort;
    private boolean subjective;

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Defaults to false, so a section counts as not subjective unless setSubjective(true) is
     * called.
     */
    public boolean isSubjective() {
        return subjective;
    }

    public void setSubjective(boolean subjective) {
        this.subjective = subjective;
    }
}
