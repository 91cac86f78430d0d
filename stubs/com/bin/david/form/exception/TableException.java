// Stand-in for SmartTable's TableException (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.exception;

/**
 * Unchecked error of the table stand-in: a bad format argument or a field that a column names but
 * the row bean lacks.
 */
public class TableException extends RuntimeException {

    public TableException(String message) {
        super(message);
    }

    public TableException(String message, Throwable cause) {
        super(message, cause);
    }
}
