package com.dorridex.marklib.ui.mark.listener;

/**
 * Reports which row was chosen, and the kind of choice made.
 */
public interface ReocdeAdapterListener {
    void onChoose(int position, int type);
}
