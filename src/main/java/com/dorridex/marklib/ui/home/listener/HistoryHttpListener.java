/*
 * Receives the parsed history list, or a failure code and message, from ListHttpHelper.
 */
package com.dorridex.marklib.ui.home.listener;

import com.dorridex.marklib.ui.home.bean.HistoryInfo;

import java.util.List;

public interface HistoryHttpListener {
    void onSuccess(List<HistoryInfo> list);
    void onFailure(int code, String msg);
}
