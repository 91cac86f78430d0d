/*
 * Serializable option of a choice question, so objects that hold it can be passed by Java
 * serialization. It keeps an id, a description and an index.
 */
package com.peltaren.marking.framework.model;

import java.io.Serializable;

/**
 * 选择题的一个选项
 */
public class OptionInfo implements Serializable {

    private String id;
    private String desc;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
