/*
 * Mutable record of one drawn mark. Setters build it while drawing, and getters read it back for
 * drawing or saving. Which fields carry meaning depends on type, and every other field keeps its
 * Java default.
 */
package com.dorridex.marklib.ui.mark.ui.paint.model;

import java.util.List;

/**
 * One thing drawn on the paper: a pen or eraser stroke ("script", "erase": its points and the
 * size rate of the picture), a placed score ("spotMark": its text and topic number), a stamp
 * ("mark": right 0, wrong 1, half right 2) or a comment ("edit"). x and y are in picture
 * pixels.
 */
public class PaintMark {
    /**
     * One of script, erase, spotMark, mark or edit; a reader branches on it to pick the fields
     * that apply.
     */
    private String type;
    /**
     * Floats, so a position can fall between whole pixels.
     */
    private float x;
    private float y;
    private float w;
    private float h;
    private List<List<Integer>> array;
    /**
     * Holds the score text for spotMark and the comment text for edit; it stays null for strokes
     * and stamps.
     */
    private String content;
    private String num;
    /**
     * Has meaning only when type is mark; for other types it keeps the default 0, which reads as
     * the right stamp.
     */
    private int markType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setW(float w) {
        this.w = w;
    }

    public void setH(float h) {
        this.h = h;
    }

    public List<List<Integer>> getArray() {
        return array;
    }

    public void setArray(List<List<Integer>> array) {
        this.array = array;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }
}
