package com.dorridex.marklib.ui.mark.listener;

import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;

import java.util.List;

/**
 * Callback for a review request; results arrive either as a list or as an RMarkInfoNew.
 */
public interface ReviewHttpListener {

    void onSuccess(List<ReviewInfo> reviewInfoList);

    /**
     * Delivers the new-style result along with the type the list was asked with.
     */
    void onSuccessNew(RMarkInfoNew rMarkInfoNew, int type);

    void onFailure(int code, String errorAnalyzeMsg);
}
