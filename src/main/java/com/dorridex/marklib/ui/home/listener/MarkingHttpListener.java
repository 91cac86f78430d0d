/*
 * Receives the inner list of a parsed MarkingInfoBean page, or a failure code and message.
 */
package com.dorridex.marklib.ui.home.listener;

import com.dorridex.marklib.ui.home.bean.MarkingInfoBean;

import java.util.List;

public interface MarkingHttpListener {
    void onSuccess(List<MarkingInfoBean.ListBean> list);
    void onFailure(int code, String msg);
}
