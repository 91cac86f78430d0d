// Stand-in for SmartTable's column click listener (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.column;

/**
 * Called when a content cell of the column is tapped: its text, its value and its row.
 */
public interface OnColumnItemClickListener<T> {
    void onClick(Column<T> column, String value, T t, int position);
}
