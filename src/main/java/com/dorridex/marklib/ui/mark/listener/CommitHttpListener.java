package com.dorridex.marklib.ui.mark.listener;

/**
 * Callback for a commit request; success reports only the exception type of the submit.
 */
public interface CommitHttpListener {

    /**
     * Receives the exception type that was submitted, 0 for a normal mark.
     */
    void onSuccess(int exceptionType);

    void onFailure(int code, String errorAnalyzeMsg);
}
