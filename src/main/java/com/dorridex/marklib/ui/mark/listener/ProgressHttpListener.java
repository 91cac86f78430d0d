/*
 * Delivers a list of ProgressBean.ResultBean on success, or an int code and message on failure.
 */
package com.dorridex.marklib.ui.mark.listener;

import com.dorridex.marklib.ui.mark.bean.ProgressBean;

import java.util.List;

public interface ProgressHttpListener {

    void onSuccess(List<ProgressBean.ResultBean> list);

    void onFailure(int code, String errorAnalyzeMsg);
}
