// Stand-in for SmartTable's CellInfo (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

/**
 * One content cell handed to the formats: the column's value for the row (data), its text (value),
 * the row index and the leaf column index.
 */
public class CellInfo<T> {
    public T data;
    public String value;
    public int row;
    public int col;
    public Column<T> column;

    public void set(Column<T> column, T data, String value, int col, int row) {
        this.column = column;
        this.data = data;
        this.value = value;
        this.col = col;
        this.row = row;
    }
}
