/*
 * Delivers a MarkInfoNew with an Object tag on success, or a code and message on failure.
 */
package com.dorridex.marklib.ui.mark.listener;

import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;

public interface MarkHttpListener {

    void onSuccess(MarkInfoNew markInfoNew, Object mTag);

    void onFailure(int code, String errorAnalyzeMsg);
}
