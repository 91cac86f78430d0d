/*
 * Callback contract for a review view: a show event, a tapped item's ReviewInfo, and the one-tap
 * review-all action.
 */
package com.dorridex.marklib.ui.mark.ui.review.listener;

import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;

/**
 * 复核view监听
 */
public interface ReviewViewListener {

    void onShow();

    /**
     * 点击对应复核list item 评分项回调
     */
    void onReviewItemClick(ReviewInfo reviewInfo);

    /**
     * 点击一键复核
     */
    void onReviewAll();

}
