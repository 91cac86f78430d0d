/*
 * Delivers a MarkInfoNew with a tag on success, a MarkInfoNew and an object through onStatisInfo,
 * or a code and message on failure.
 */
package com.dorridex.marklib.ui.mark.listener;

import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;

public interface MarkHttpFirstListener {

    void onSuccess(MarkInfoNew markInfoNew, Object mTag);

    void onStatisInfo(MarkInfoNew markInfoNew, Object o);

    void onFailure(int code, String errorAnalyzeMsg);
}
