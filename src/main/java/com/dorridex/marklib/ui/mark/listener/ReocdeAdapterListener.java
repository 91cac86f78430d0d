package com.dorridex.marklib.ui.mark.listener;

/**
 * Reports the task id and the rank of the record row that was chosen.
 */
public interface ReocdeAdapterListener {
    void onChoose(int taskId, int rank);
}
