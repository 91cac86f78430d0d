// Stand-in for SmartTable's TableData (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.title.TitleDrawFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table's name, its rows (beans) and its columns in display order.
 */
public class TableData<T> {
    private final String tableName;
    private final List<T> t;
    private final List<Column> columns;
    /** Leaf columns in display order, set by TableParser. */
    private List<Column> childColumns;
    private int titleLevels;
    private TitleDrawFormat titleDrawFormat;

    public TableData(String tableName, List<T> t, Column... columns) {
        this(tableName, t, Arrays.asList(columns));
    }

    public TableData(String tableName, List<T> t, List<Column> columns) {
        this.tableName = tableName;
        this.t = t == null ? new ArrayList<>() : t;
        this.columns = new ArrayList<>(columns);
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getT() {
        return t;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public List<Column> getChildColumns() {
        return childColumns;
    }

    public void setChildColumns(List<Column> childColumns) {
        this.childColumns = childColumns;
    }

    public int getTitleLevels() {
        return titleLevels;
    }

    public void setTitleLevels(int titleLevels) {
        this.titleLevels = titleLevels;
    }

    /** The title format given, or the plain one. */
    public TitleDrawFormat getTitleDrawFormat() {
        if (titleDrawFormat == null) {
            titleDrawFormat = new TitleDrawFormat();
        }
        return titleDrawFormat;
    }

    public void setTitleDrawFormat(TitleDrawFormat titleDrawFormat) {
        this.titleDrawFormat = titleDrawFormat;
    }
}
