/*
 * Callbacks that ToolView fires on taps; in each toggle method the boolean is the button's new
 * selected state, read from its icon tag after the change, and onProblem carries no state.
 */
package com.dorridex.marklib.ui.mark.ui.tool;

import android.view.View;

/**
 * 工具栏按钮监听
 */
public interface ToolViewListener {
    void onPaint(boolean isShow, View view);

    void onGood(boolean isShow);

    void onRight(boolean isShow);

    void onError(boolean isShow);

    void onRightHalf(boolean isShow);

    void onProblem();

    void onFull(boolean isFull);

    void onZero(boolean isZero);

    void onClear(boolean isClear);

    void onEraser(boolean isShow);

    void expandImg(boolean isShow);

    /**
     * True when iv_close has just hidden the panel, false when iv_open has shown it.
     */
    void close(boolean isClose);
}
