/*
 * Reports a MarkInfoNew on success, or an int code and message on failure.
 */
package com.dorridex.marklib.ui.mark.listener;

import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;

public interface BackHttpListener {

    void onSuccessNew(MarkInfoNew markInfoNew);

    void onFailure(int code, String errorAnalyzeMsg);
}
