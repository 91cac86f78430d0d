/*
 * Delivers the responseIllustId string on success, or an int code and message on failure.
 */
package com.dorridex.marklib.ui.mark.listener;

/**
 * Description: <br> 回收任务，处理成功后的回调
 */
public interface RecycleTaskListener {

    void onSuccess(String responseIllustId);

    void onFailure(int code, String errorAnalyzeMsg);
}
