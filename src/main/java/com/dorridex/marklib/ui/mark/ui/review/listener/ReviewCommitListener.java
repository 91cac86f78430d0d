/*
 * Declares four parameterless void callbacks that an implementing class must handle.
 */
package com.dorridex.marklib.ui.mark.ui.review.listener;

public interface ReviewCommitListener {

    void onNext();

    void onPre();

    void onShowReviewList();

    void onGoMark();
}
