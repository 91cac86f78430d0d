// Stand-in for SmartTable's TableInfo (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data;

import android.graphics.Rect;

/**
 * Result of measuring a table: its whole size, the width of each leaf column, the height of each
 * title level and of each content row.
 */
public class TableInfo {
    private final Rect tableRect = new Rect();
    private int[] columnWidths = new int[0];
    private int[] lineHeights = new int[0];
    private int titleLevelHeight;
    private int titleLevels;

    public Rect getTableRect() {
        return tableRect;
    }

    public int[] getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    public int[] getLineHeights() {
        return lineHeights;
    }

    public void setLineHeights(int[] lineHeights) {
        this.lineHeights = lineHeights;
    }

    public int getTitleLevelHeight() {
        return titleLevelHeight;
    }

    public int getTitleLevels() {
        return titleLevels;
    }

    public void setTitle(int levels, int levelHeight) {
        this.titleLevels = levels;
        this.titleLevelHeight = levelHeight;
    }

    /** Height of all title levels together. */
    public int getTitleHeight() {
        return titleLevels * titleLevelHeight;
    }
}
