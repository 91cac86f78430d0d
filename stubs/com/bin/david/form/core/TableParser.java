// Stand-in for SmartTable's TableParser (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.core;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens a table's column tree into its leaf columns (display order), gives each column its
 * title level, and reads every leaf column's values out of the rows.
 */
public class TableParser<T> {

    public <E> List<Column> parse(TableData<E> tableData) {
        List<Column> leaves = new ArrayList<>();
        int levels = 0;
        for (Column column : tableData.getColumns()) {
            levels = Math.max(levels, collect(column, 0, leaves));
        }
        for (Column column : leaves) {
            column.fillData(tableData.getT());
        }
        tableData.setChildColumns(leaves);
        tableData.setTitleLevels(levels);
        return leaves;
    }

    /** Adds the column's leaves; returns the number of title levels under and including it. */
    private int collect(Column column, int level, List<Column> leaves) {
        column.setLevel(level);
        if (!column.isParent()) {
            leaves.add(column);
            return 1;
        }
        int depth = 0;
        for (Object child : column.getChildren()) {
            depth = Math.max(depth, collect((Column) child, level + 1, leaves));
        }
        return depth + 1;
    }
}
