/*
 * Read-only holder of one saved mark. Its coordinates are strings and must be parsed before
 * drawing. Its content is used only by comment marks.
 */
package com.dorridex.marklib.ui.mark.bean.review;

/**
 * One saved mark of a reviewed paper (markInfo.markContentList): its place, its type (rightfd,
 * wrongfd, okfd, superiority1, edit) and, for a comment, its text.
 */
public class MarkContentNewInfo {
    private String x;
    private String y;
    private String type;
    private String content;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
