// Stand-in for SmartTable's IFormat (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.format;

/**
 * Turns a cell's value into the text the table shows.
 */
public interface IFormat<T> {
    String format(T t);
}
