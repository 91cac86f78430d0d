package com.dorridex.marklib.ui.mark.listener;

/**
 * Callback for a commit request; success reports only the affected position.
 */
public interface CommitHttpListener {

    /**
     * Receives the position the committed item belongs to.
     */
    void onSuccess(int currentPosition);

    void onFailure(int code, String errorAnalyzeMsg);
}
