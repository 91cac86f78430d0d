/*
 * Declares five void callbacks, one of which takes the clicked label text, for full, zero, score
 * click, submit and clear events.
 */
package com.dorridex.marklib.ui.mark.ui.panel.listener;

public interface PanelViewListener {

    void onFull();

    void onZero();

    void onClickScore(String text);

    void onSubmit();

    void onClearScore();

}
