// Stand-in for SmartTable's TableMeasurer (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.core;

import com.bin.david.form.data.TableInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.title.TitleDrawFormat;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * Sizes a parsed table: each leaf column is as wide as its widest cell or title (plus padding) and
 * at least its minimum width; a parent title wider than its children widens its last child; each
 * row is as high as its highest cell (plus padding) and at least the columns' minimum height; each
 * title level is one line of title text high.
 */
public class TableMeasurer<T> {

    public TableInfo measure(TableData<T> tableData, TableConfig config) {
        if (tableData.getChildColumns() == null) {
            new TableParser<T>().parse(tableData);
        }
        List<Column> leaves = tableData.getChildColumns();
        int rows = tableData.getT().size();
        int hPad = config.getHorizontalPadding();
        int vPad = config.getVerticalPadding();
        TitleDrawFormat titleFormat = tableData.getTitleDrawFormat();

        int[] widths = new int[leaves.size()];
        int[] heights = new int[rows];
        for (int c = 0; c < leaves.size(); c++) {
            @SuppressWarnings("unchecked")
            Column<Object> column = leaves.get(c);
            int width = titleFormat.measureWidth(column, config) + 2 * hPad;
            for (int r = 0; r < rows; r++) {
                width = Math.max(width, column.getDrawFormat().measureWidth(column, r, config) + 2 * hPad);
                int height = column.getDrawFormat().measureHeight(column, r, config) + 2 * vPad;
                heights[r] = Math.max(heights[r], Math.max(height, column.getMinHeight()));
            }
            widths[c] = Math.max(width, column.getMinWidth());
        }
        for (Column column : tableData.getColumns()) {
            widenForTitle(column, titleFormat, config, leaves, widths);
        }

        TableInfo info = new TableInfo();
        info.setColumnWidths(widths);
        info.setLineHeights(heights);
        info.setTitle(tableData.getTitleLevels(), titleFormat.measureHeight(config) + 2 * vPad);
        int width = 0;
        for (int w : widths) {
            width += w;
        }
        int height = info.getTitleHeight();
        for (int h : heights) {
            height += h;
        }
        info.getTableRect().set(0, 0, width, height);
        return info;
    }

    private void widenForTitle(Column column, TitleDrawFormat titleFormat, TableConfig config,
                               List<Column> leaves, int[] widths) {
        if (!column.isParent()) {
            return;
        }
        for (Object child : column.getChildren()) {
            widenForTitle((Column) child, titleFormat, config, leaves, widths);
        }
        int first = firstLeaf(column, leaves);
        int last = lastLeaf(column, leaves);
        int sum = 0;
        for (int i = first; i <= last; i++) {
            sum += widths[i];
        }
        int need = titleFormat.measureWidth(column, config) + 2 * config.getHorizontalPadding();
        if (need > sum) {
            widths[last] += need - sum;
        }
    }

    static int firstLeaf(Column column, List<Column> leaves) {
        while (column.isParent()) {
            column = (Column) column.getChildren().get(0);
        }
        return leaves.indexOf(column);
    }

    static int lastLeaf(Column column, List<Column> leaves) {
        while (column.isParent()) {
            List children = column.getChildren();
            column = (Column) children.get(children.size() - 1);
        }
        return leaves.indexOf(column);
    }
}
