/*
 * Callback through which the problem-paper dialog reports the selected reason index on confirm.
 */
package com.dorridex.marklib.ui.mark.ui.dialog;

public interface ProblemListener {
    void onSubmit(int index);
}
